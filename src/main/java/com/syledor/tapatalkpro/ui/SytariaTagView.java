package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Sytaria;

import app.util.ForumUtils;
import app.core.ColorUtils;

/**
 * Rounded chip showing a sytaria name. Its colors are picked for the current theme once, at
 * construction.
 */
public class SytariaTagView extends FrameLayout {

    public TextView nameView;
    public Sytaria sytaria;

    public SytariaTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_sytaria_tag_view, this);
        // layout_sytaria_tag_view must contain a view with this id, or nameView is null and the
        // next lines throw.
        nameView = findViewById(com.facebook.R.id.text);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ColorUtils.getThemeColor(getContext(), R.color.gray_eeeeee, R.color.forum_card_view_tag_bg_color_dark));
        gradientDrawable.setCornerRadius(ForumUtils.dpToPx(getContext(), 2.0F));
        nameView.setBackground(gradientDrawable);
        nameView.setTextColor(ColorUtils.getThemeColor(getContext(), R.color.text_all_black, R.color.all_white));
    }

    public Sytaria getSytaria() {
        return sytaria;
    }

    public void setSytaria(Sytaria sytaria) {
        this.sytaria = sytaria;
        // sytaria must be non-null.
        nameView.setText(sytaria.getName());
    }
}
