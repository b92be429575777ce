/*
 * Shows one forum as a card with its icon, name, short URL, description, cover image and follow
 * button. The constructor inflates the layout, applies theme colors and takes the shared
 * ForumManager instance. bindForum fills the views, colors the name by forum status, starts the
 * icon and cover loads and sets the follow state. Cover results come back through
 * CoverLoadListener. On success it turns the text white over the image, and on failure it restores
 * theme colors. The view tag holds the bound cover URL so that results for an earlier binding are
 * ignored. The onboarding and custom-style flags are read inside bindForum, so they must be set
 * before it runs.
 */
package com.melvodex.base.view;

import com.boiseriders.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumManager;
import app.util.ForumUtils;
import app.core.ThemedActivity;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.avatar.ImageModel;

import java.lang.ref.SoftReference;

public class ForumCardView extends FrameLayout {
    public ImageView forumIcon;
    public FollowButton followButton;
    public TextView forumName;
    public TextView forumUrl;
    public TextView forumDescription;
    public ImageView cover;
    public ImageView closeIcon;
    public ForumManager followStore;
    /**
     * Makes bindForum keep an empty description's space and take the follow state from the forum
     * itself.
     */
    public boolean onBoarding;
    public boolean onBoardingSearch;
    /**
     * Set by markCustomStyle. Together with onBoarding, it turns on the rounded cover in
     * applyTheme and in the load listener.
     */
    public boolean customStyle = false;
    public boolean lightTheme;

    /**
     * Placeholder shown by the icon loader, in a gray variant chosen by the theme.
     */
    public int placeholderIconRes;

    public ForumCardView(Context context) {
        this(context, null);
    }

    public ForumCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_item_search_forum, this);
        forumIcon = findViewById(R.id.forum_icon);
        followButton = findViewById(R.id.follow_icon);
        forumName = findViewById(R.id.forum_name);
        forumUrl = findViewById(R.id.forum_url);
        forumDescription = findViewById(R.id.forum_description);
        cover = findViewById(R.id.cover);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setImageResource(ColorUtils.getThemeResId(getContext(), R.drawable.tip_close, R.drawable.tip_close_dark));
        lightTheme = DeviceUtils.isLightTheme(context);
        placeholderIconRes = lightTheme? R.drawable.melvodex_icon_gray : R.drawable.melvodex_icon_gray_dark;

        // Inside a ThemedActivity, the theme's button drawable replaces the follow button's own
        // background.
        if(getContext() instanceof ThemedActivity) {
            GradientDrawable bg =  ForumThemeHelper.ThemeConfig.INSTANCE.getButtonBackground(((ThemedActivity)getContext()));
            followButton.setBackground(bg);
        }

        forumDescription.setTextColor(ColorUtils.getThemeColor(getContext(), R.color.text_black_222222, R.color.all_white));
        setBackgroundColor(ColorUtils.getThemeColor(context, R.color.text_white, R.color.black_2nd_bg_dark_1c1c1f));
        // Outside onboarding, bindForum asks this cache whether the forum is followed.
        followStore = ForumManager.Holder.INSTANCE;
    }

    public void markCustomStyle() {
        customStyle = true;
        if (lightTheme) {
            setBackgroundResource(R.drawable.ob_item_card_border);
        } else {
            setBackgroundResource(R.drawable.ob_item_card_border_dark);
        }
    }
    /**
     * Resets text colors to the theme, undoing the white text a loaded cover may have set. For
     * onboarding or custom-style cards, the cover is rounded to 6dp. The cast means the layout's
     * cover view must be a TKAvatarImageView.
     */
    public final void applyTheme() {
        forumName.setTextColor(ColorUtils.getThemeColor(getContext(), R.color.text_black_222222, R.color.all_white));
        forumDescription.setTextColor(ColorUtils.getThemeColor(getContext(), R.color.text_black_222222, R.color.all_white));
        forumUrl.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_a8));


        if (onBoarding || customStyle) {
            ((TKAvatarImageView)cover).setCornerRadius(ForumUtils.dpToPx(getContext(), 6.0F));
            // View.setForeground is only available from API 23, so older devices keep their
            // foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cover.setForeground(null);
            }

        }
    }
    public void bindForum(MelvodexForum forum){
        // Theme colors are reset first so that a recycled card does not keep white text from a
        // previous cover.
        applyTheme();

        forumIcon.setVisibility(VISIBLE);
        ForumUtils.loadImageWithFallback(forum.getName(), forum.getIconUrl(), forumIcon, placeholderIconRes);

        // Deleted or unpublished forums get a gray name whatever the theme.
        if (forum.isDeleted() || forum.isUnpublished()) {
            forumName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_a0));
        } else {
            if (lightTheme) {
                forumName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_222222));
            } else {
                forumName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_white));
            }
        }

        // The line count is only known after layout, so the margin is adjusted just before the
        // next draw. A two-line name gets no top margin, while one line, or any other count, gets
        // 6dp.
        forumName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs once per bind. The isAlive check matters
                // because removing a listener from a dead observer throws.
                if (forumName.getViewTreeObserver().isAlive()) forumName.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)forumName.getLayoutParams();
                if (forumName.getLineCount() == 2) layoutParams.topMargin = 0;
                else layoutParams.topMargin = ForumUtils.dpToPx(forumName.getContext(), 6.0F);
                forumName.setLayoutParams(layoutParams);
                // Returning true lets the current frame draw.
                return true;
            }
        });
        forumName.setText(forum.getName());
        forumUrl.setText(forum.getShortUrl());
        if(!StringUtils.isEmpty(forum.getDescription())) {
            forumDescription.setVisibility(VISIBLE);
            forumDescription.setText(forum.getDescription());
        } else {
            // In onboarding, INVISIBLE keeps the empty description's space so cards keep the same
            // height. Elsewhere, GONE collapses it.
            if (onBoarding) {
                forumDescription.setVisibility(INVISIBLE);
            } else {
                forumDescription.setVisibility(GONE);
            }
        }
        // The tag holds the cover URL, or "" when there is none. CoverLoadListener compares
        // against it to drop results for an earlier binding.
        setTag(forum.getHeaderImgUrl() == null ? "" : forum.getHeaderImgUrl());
        ForumUtils.loadImageWithListener(forum.getHeaderImgUrl() != null ? forum.getHeaderImgUrl() : "",
                cover, new CoverLoadListener(ForumCardView.this));
        FollowButton followButton = getFollowForumButton();
        followButton.setDoneText("FOLLOWING");
        followButton.setInitText("FOLLOW");
        if (forum.isDeleted() || forum.isUnpublished()) {
            followButton.bgView.setBackground(ContextCompat.getDrawable(followButton.getContext(), R.drawable.offline_bg));
            followButton.iconView.setImageResource(R.drawable.edittext_error_icon);
            followButton.textView.setText("OFFLINE");
        }
        // Onboarding cards use the forum's own favorite flag. Other cards check the follow cache
        // and carry the forum id as the button tag.
        if (onBoarding || onBoardingSearch) {
            followButton.setFollow(forum.isFavorite());
        } else {
            followButton.setTag(forum.getId());
            followButton.setFollow(followStore.isCached(forum.getId()));
        }
    }

    public FollowButton getFollowForumButton(){
        return followButton;
    }
    public void setFollowingForUI(boolean isFollow){
        followButton.setFollow(isFollow);
    }
    /**
     * Setting this to false undoes neither the two-line description nor the border background.
     */
    public void setOnBoarding(boolean onBoarding){
        this.onBoarding = onBoarding;
        if (onBoarding) {
            // card has 2 row of text
            forumDescription.setLines(2);
            if (lightTheme) {
                setBackgroundResource(R.drawable.ob_item_card_border);
            } else {
                setBackgroundResource(R.drawable.ob_item_card_border_dark);
            }
        }

    }

    /**
     * Search results during onboarding always use the custom style as well.
     */
    public void setOnBoardingSearch(boolean onBoardingSearch) {
        this.onBoardingSearch = onBoardingSearch;
        markCustomStyle();
    }

    public void setOnClickListenerForCloseIcon(OnClickListener onClickListener){
        closeIcon.setOnClickListener(onClickListener);
    }

    public void setOnClickListenerForFollowButton(OnClickListener onClickListener){
        followButton.setOnClickListener(onClickListener);
    }

    public static void refreshTheme(ForumCardView cardView) {
        cardView.applyTheme();
    }

    /**
     * Holds the card only through a soft reference, so a pending image load does not keep the card
     * in memory.
     */
    public static class CoverLoadListener implements RequestListener<Drawable> {
        public SoftReference<ForumCardView> viewRef;
        public CoverLoadListener(ForumCardView view) {
            this.viewRef = new SoftReference<>(view);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            ForumCardView view = viewRef.get();
            if (view == null) return false;
            if (!(model instanceof ImageModel)) return false;
            // the view may have been rebound to another cover meanwhile
            if (!((ImageModel) model).getImageUrl().equals(view.getTag())) return false;
            // On failure the card goes back to theme colors. Returning false leaves Glide's
            // default failure handling in place.
            refreshTheme(view);

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ForumCardView view = viewRef.get();
            if (view == null) return false;
            if (!(model instanceof ImageModel)) return false;
            if (!((ImageModel) model).getImageUrl().equals(view.getTag())) return false;

            // The text turns white so it stays readable over the loaded cover.
            view.forumName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
            view.forumDescription.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
            view.forumUrl.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
            view.closeIcon.setImageResource(R.drawable.tip_close_dark);

            if (view.onBoarding || view.customStyle) {

                ((TKAvatarImageView)view.cover).setCornerRadius(ForumUtils.dpToPx(view.getContext(), 6.0F));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, rounded cards get an overlay drawable on top of the
                    // cover.
                    view.cover.setForeground(view.getResources().getDrawable(R.drawable.forum_card_foreground,null));
                }
            }

            // Returning false lets Glide still deliver the image to its target.
            return false;
        }
    }
}
