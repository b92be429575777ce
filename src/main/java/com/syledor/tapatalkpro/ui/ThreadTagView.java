/*
 * Thread tag chip that shows an InterestTag's display text on a 2dp-rounded background whose color
 * is picked once, in the constructor, from the current theme.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.util.ForumUtils;
import app.core.ColorUtils;

public class ThreadTagView extends TagView {

    public Context context;
    public View rootView;
    public TtfTypeTextView textView;
    public InterestTag interestTag;

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * Looks the tag up by string; the result must be non-null for the next line.
     */
    public void setInterestTag(String tag) {
        interestTag = InterestTag.getTag(context, tag);
        textView.setText(interestTag.getTagDisplay());
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        textView.setText(interestTag.getTagDisplay());
    }

    public ThreadTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tag_item_for_thread, this);
        textView =  rootView.findViewById(R.id.tag_item_text);
        float radius = ForumUtils.dpToPx(this.context, 2.0F);
        // getThemeResId chooses one of two color resources by theme; the color is resolved only
        // here, so a later theme change does not recolor the chip.
        int color = getResources()
                .getColor(ColorUtils.getThemeResId(this.context, Integer.valueOf(R.color.bg_gray_ed), Integer.valueOf(R.color.bg_gray_3e))
                );
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // When the resolved color int is -1, no fill color is set on the drawable.
        if (color != -1) {
            drawable.setColor(color);
        }
        textView.setBackground(drawable);

    }
}
