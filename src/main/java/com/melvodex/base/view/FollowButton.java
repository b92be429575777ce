/*
 * Renders a follow toggle whose icon and label switch between a "not following" and a "following"
 * state. The constructor reads the size and icon attributes, inflates the large or small layout
 * into itself, finds the icon, text and background views and sets the default labels. Only then
 * does it call updateView, because updateView uses those views. setFollow is the usual way to
 * change state. The text setters change the visible label only when it belongs to the current
 * state.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.BaseApplication;
import app.core.ColorUtils;
import app.core.ForumThemeHelper;
import app.core.ThemedActivity;

public class FollowButton extends FrameLayout {

    public boolean isLarge = false;
    public boolean isFollowing = false;
    public View rootView = null;
    public ImageView iconView = null;
    public TextView textView = null;
    public View bgView;
    public Drawable background = null;

    public String doneText;
    public String initText;

    public boolean showIcon;

    public FollowButton(Context context) {
        this(context, null);
    }

    @SuppressLint("SetTextI18n")
    public final void updateView() {
        // The fallback background is resolved once and then reused on later updates.
        if(background == null){
            if (ForumThemeHelper.ThemeConfig.INSTANCE.isCustomTheme(app.util.ForumManager.instance.getTopForum(getContext()))) {
                background = ColorUtils.getThemedButtonBackground(getContext());
            } else {
                int id = ColorUtils.pickByTheme(getContext(), R.drawable.bg_rectangle_blue_frame, R.drawable.bg_rectangle_blue_frame_dark);
                background = ContextCompat.getDrawable(getContext(), id);
            }
        }
        // Inside a ThemedActivity the theme's button drawable replaces the cached background.
        if(getContext() instanceof ThemedActivity) {
            GradientDrawable bg =  ForumThemeHelper.ThemeConfig.INSTANCE.getButtonBackground(((ThemedActivity)getContext()));
            bgView.setBackground(bg);
        } else
            ColorUtils.setViewBackground(bgView, background);

        if(isFollowing) {
            iconView.setImageResource(R.drawable.follow_added_icon);
            textView.setText(doneText);
        }else{
            iconView.setImageResource(R.drawable.follow_add_icon);
            textView.setText(initText);
        }

        // No path here sets the icon back to visible, so once hidden it stays hidden.
        if(!showIcon)
            iconView.setVisibility(GONE);
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
        if(isFollowing){
            textView.setText(doneText);
        }
    }

    public void setInitText(String initText) {
        this.initText = initText;
        if(!isFollowing){
            textView.setText(initText);
        }
    }

    public void setFollow(boolean follow) { // update current following status
        this.isFollowing = follow;
        updateView();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When the button is created in code without attributes, showIcon keeps its false default,
        // so the icon is hidden.
        if(attrs != null){
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.FollowButton, 0, 0);
            // An attribute value of 1 selects the large layout. Any other value, including the
            // default 0, selects the small one.
            isLarge = (array.getInt(R.styleable.FollowButton_follow_btn_size, 0)==1);
            showIcon = array.getBoolean(R.styleable.FollowButton_showIcon, true);

            array.recycle();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        rootView = layoutInflater.inflate(isLarge ? R.layout.follow_btn_large : R.layout.follow_btn_small, this);
        iconView = rootView.findViewById(R.id.follow_btn_icon);
        textView = rootView.findViewById(R.id.follow_btn_text);
        bgView = rootView.findViewById(R.id.bg);
        // The defaults are set before updateView so the first render already shows a label.
        doneText = "FOLLOWING";
        initText = "FOLLOW";

        updateView();

    }
}
