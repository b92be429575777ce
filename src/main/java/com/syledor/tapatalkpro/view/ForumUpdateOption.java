/*
 * Builds a settings row in code: a square icon view, then a description that takes the remaining
 * width, with the whole row clickable. The icon shows colour only after setIconBackgroundColor
 * paints it as a filled circle. The row's click handling is a ForumUpdateClickListener given this
 * row.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.banner.animation.ForumUpdateClickListener;

/**
 * One row of a group's settings: a round colour icon and a description; clicks go to
 * optionClickListener.
 */
public class ForumUpdateOption extends LinearLayout {

    public interface OnOptionClickListener {
        void onOptionClick(ForumUpdateOption option);
    }

    public OnOptionClickListener optionClickListener;
    public final View icon;
    public final TextView description;

    public ForumUpdateOption(Context context) {
        this(context, null);
    }

    public ForumUpdateOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        icon = new View(context);
        // 24 dp converted to pixels and truncated, for example 72 px at density 3; the icon is a
        // square of that size.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        description = new TextView(context);
        addView(description, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setOnClickListener(new ForumUpdateClickListener(this));
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setIconBackgroundColor(int color) {
        // A new drawable on each call, so every row's icon gets a background of its own.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        icon.setBackground(circle);
    }
}
