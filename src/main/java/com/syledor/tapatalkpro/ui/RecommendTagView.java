/*
 * Feed tag chip with an optional icon. setInterestTag stores the tag and restyles the root, frame
 * and title for the light or dark theme current at that call. It then loads the tag image with a
 * theme-matched placeholder, or hides the icon. setInterestTagNOupdateUI stores the tag without
 * touching any view.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTag;

import app.util.ForumUtils;
import app.core.DeviceUtils;

public class RecommendTagView extends TagView {
    public Context context;
    public View rootView;
    public ImageView icon;
    public View frameView;
    public TextView titleView;
    /**
     * 0 means not yet computed; the first setInterestTag sets it to 14dp in pixels.
     */
    public int iconSize = 0;
    /**
     * Read only inside setInterestTag, so setShowImage must be called before it to change the
     * icon.
     */
    public boolean showImage = true;

    public InterestTag interestTag;

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        titleView.setText(interestTag.getTagDisplay());
        if(iconSize == 0) {
            iconSize = ForumUtils.dpToPx(this.context, 14.0F);
        }
        if (DeviceUtils.isLightTheme(context)) {
            rootView.setBackgroundResource(R.color.all_white);
            frameView.setBackgroundResource(R.drawable.feed_trend_border);
            titleView.setTextColor(getResources().getColor(R.color.text_gray_8e));
        } else {
            rootView.setBackgroundResource(R.color.background_gray_1c);
            frameView.setBackgroundResource(R.drawable.feed_trend_border_dark);
            titleView.setTextColor(getResources().getColor(R.color.all_white));
        }
        if (showImage) {
            icon.setVisibility(VISIBLE);
            // The placeholder resource follows the same theme check as the colors above.
            int defRes = DeviceUtils.isLightTheme(context) ? R.drawable.feed_trend_default_icon : R.drawable.feed_trend_default_icon_dark;
            ForumUtils.loadImage(this.interestTag.getImgUrl(), icon, defRes);
        } else {
            icon.setVisibility(GONE);
        }
    }

    /**
     * The views keep showing the previous tag until setInterestTag runs.
     */
    public void setInterestTagNOupdateUI(InterestTag interestTag) {
        this.interestTag = interestTag;
    }

    public RecommendTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tag_item_for_feed, this);
        icon = rootView.findViewById(R.id.ob_tag_icon);
        frameView = rootView.findViewById(R.id.ob_tag_item_frame);
        titleView = rootView.findViewById(R.id.ob_tag_item_text);
    }

    public void setShowImage(boolean isShow) {
        showImage = isShow;
    }
}
