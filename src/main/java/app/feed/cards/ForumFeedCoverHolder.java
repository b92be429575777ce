/*
 * Builds the header card of a forum feed. The constructor looks up the views, tags each action
 * button with its CardActionName and gives them all one shared ClickListener. bind then fills the
 * name, host, logo and description. Next it picks which action buttons show from login state,
 * cached following state, guest access and the ttg flags. It colours the card last, because the
 * colour steps read the visibility the earlier steps set. The activity passed to bind must also be
 * a ThemedActivity, since the theme colour lookups cast it.
 */
package app.feed.cards;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity2;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.core.ThemedActivity;
import app.endless.ThemeUtils;
import app.feed.card.CardActionListener;
import app.util2.AnalyticsHelper;
import app.util.ForumUtils;
import app.util.ForumManager;

import androidx.core.content.ContextCompat;

public class ForumFeedCoverHolder extends RecyclerView.ViewHolder {

    public ImageView backgroundImage;
    public View backgroundMask;

    public LinearLayout infoLayout;

    public ImageView logoImage;
    public TextView nameText;
    public TextView hostText;
    public TextView descriptionText;

    public ViewGroup actionLayout;
    public TextView followButton;
    public TextView joinButton;

    public ViewGroup signLayout;
    public TextView loginButton;
    public TextView registerButton;
    
    public TextView manageSettingsButton;

    public LinearLayout memberOnlyLayout;
    public TextView titleText;
    public ConstraintLayout cardLayout;
    public ImageView moreActionIcon;

    public CardActionListener listener;

    public ForumFeedCoverHolder(View itemView, CardActionListener listener) {
        super(itemView);
        this.listener = listener;

        // One listener serves every button, and it tells them apart by the CardActionName stored
        // as each view's tag.
        ClickListener clickListener = new ClickListener(this);

        backgroundImage = itemView.findViewById(R.id.forumfeed_bg);
        backgroundMask = itemView.findViewById(R.id.forumfeed_bg_mask);

        infoLayout = itemView.findViewById(R.id.forumfeed_info_layout);
        logoImage = itemView.findViewById(R.id.forumfeed_logo);
        nameText = itemView.findViewById(R.id.forumfeed_name);
        hostText = itemView.findViewById(R.id.forumfeed_host);
        descriptionText = itemView.findViewById(R.id.forumfeed_description);

        actionLayout = itemView.findViewById(R.id.forumfeed_action_layout);
        followButton = itemView.findViewById(R.id.forumfeed_follow_btn);
        joinButton = itemView.findViewById(R.id.forumfeed_join_btn);

        signLayout = itemView.findViewById(R.id.forumfeed_sign_layout);
        loginButton = itemView.findViewById(R.id.forumfeed_login_btn);
        registerButton = itemView.findViewById(R.id.forumfeed_register_btn);

        manageSettingsButton = itemView.findViewById(R.id.forumfeed_manage_settings);
        
        memberOnlyLayout = itemView.findViewById(R.id.member_only_layout);
        titleText = itemView.findViewById(R.id.google_trending_group_title);
        cardLayout = itemView.findViewById(R.id.welcomecard_layout);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        // Hidden for good on this card, because bind never shows it again.
        moreActionIcon.setVisibility(View.GONE);


        loginButton.setTag(CardActionName.ForumFeedCoverCard_LoginAction);
        loginButton.setOnClickListener(clickListener);

        registerButton.setTag(CardActionName.ForumFeedCoverCard_RegisterAction);
        registerButton.setOnClickListener(clickListener);

        followButton.setTag(CardActionName.ForumFeedCoverCard_FollowAction);
        followButton.setOnClickListener(clickListener);

        joinButton.setTag(CardActionName.ForumFeedCoverCard_JoinAction);
        joinButton.setOnClickListener(clickListener);
        // The manage-settings view may be absent from the layout, so it is wired only when found.
        if (manageSettingsButton != null){
            manageSettingsButton.setTag(CardActionName.ForumFeedCoverCard_editGroup);
            manageSettingsButton.setOnClickListener(clickListener);
        }
    }

    public void bind(BaseActivity2 activity, ForumStatus forumStatus) {

        // forum info
        nameText.setText(forumStatus.melvodexForum.getName());
        hostText.setText(forumStatus.melvodexForum.getShortUrl());

        // The logo sits on a light gray rounded rectangle with a 2dp corner radius converted to
        // pixels.
        int cornerRadius = ForumUtils.dpToPx(activity, 2.0F);
        GradientDrawable logoBackground = new GradientDrawable();
        logoBackground.setCornerRadius(cornerRadius);
        logoBackground.setColor(ContextCompat.getColor(activity, R.color.background_gray_f0));
        logoImage.setBackground(logoBackground);
        ForumUtils.loadAvatarImage(forumStatus.melvodexForum.getName(), forumStatus.melvodexForum.getIconUrl(),
                logoImage, R.drawable.melvodex_icon_gray_grid, null, itemView.getResources().getDimension(R.dimen.tk_textsize_26));

        // A forum counts as member-only when it refuses guests and the user is not logged in.
        boolean isMemberOnly = !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        String headerUrl = forumStatus.melvodexForum.getHeaderImgUrl();
        boolean hasHeaderImage = !StringUtils.isEmpty(headerUrl);
        // Following is judged only by whether ForumManager has this forum id cached, with no
        // network call.
        boolean isFollowing = ForumManager.instance.isCached(forumStatus.getId().intValue());
        // forum description
        if (StringUtils.isEmpty(forumStatus.melvodexForum.getDescription())) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(forumStatus.melvodexForum.getDescription());
        }
        // following data
        if (forumStatus.isLogin()) {
            if (forumStatus.melvodexForum.isOwner() || (forumStatus.isLogin() && "admin".equals(forumStatus.getUserType()))){
                actionLayout.setVisibility(View.VISIBLE);
                manageSettingsButton.setVisibility(View.VISIBLE);
            } else {
                actionLayout.setVisibility(View.GONE);
            }
        } else {
            // Guests always see the action layout, and the checks below pick which buttons inside
            // it show.
            actionLayout.setVisibility(View.VISIBLE);
            if (isFollowing || isMemberOnly){
                // Beyond ttg stage 1 the card offers joining in place of following or signing in.
                if (forumStatus.isTtgStageOver1()){
                    followButton.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    joinButton.setVisibility(View.VISIBLE);
                    // A user who left before gets the rejoin label on the same join button, which
                    // still sends JoinAction.
                    if (forumStatus.isTtgUserLeft()){
                        joinButton.setText(itemView.getContext().getString(R.string.rejoin));
                    }else {
                        if (forumStatus.isNewTtgType()){
                            AnalyticsHelper.setUpperTextFromView(itemView, R.string.join,joinButton);
                        } else {
                            // For the older ttg type the register button of the sign layout is
                            // reused as a join button. Retagging it makes its clicks report
                            // JoinAction in place of RegisterAction.
                            signLayout.setVisibility(View.VISIBLE);
                            joinButton.setVisibility(View.GONE);

                            AnalyticsHelper.setUpperTextFromView(itemView, R.string.join,registerButton);
                            registerButton.setTag(CardActionName.ForumFeedCoverCard_JoinAction);
                        }
                    }
                }else {
                    // At ttg stage 1 or lower, a following or member-only guest is offered login
                    // and register.
                    followButton.setVisibility(View.GONE);
                    signLayout.setVisibility(View.VISIBLE);
                    joinButton.setVisibility(View.GONE);
                }
            } else {
                // A guest who does not follow an open forum is offered only the follow button.
                followButton.setVisibility(View.VISIBLE);

                signLayout.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
            }
        }

        // style theme
        boolean isLightStyle =  DeviceUtils.isLightTheme(activity) && !hasHeaderImage;


        if (hasHeaderImage) {
            cardLayout.setBackgroundResource(R.color.grey_3d3f);
            ForumUtils.loadImageSimple(headerUrl,backgroundImage,0);
            backgroundMask.setVisibility(View.VISIBLE);
            // This reads the login button's own visibility flag, which bind never changes, and not
            // the visibility of signLayout.
            if (loginButton.getVisibility() == View.VISIBLE) {
                // Over a header image the login button is white with theme-coloured text. Without
                // one it is gray with white text, as below.
                loginButton.setBackground(ThemeUtils.getThemedStateDrawable(activity, ContextCompat.getColor(activity, R.color.all_white)));
                loginButton.setTextColor(ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor((ThemedActivity) activity));
            }
        } else {
            // Without a header the card is plain white in the light style and near black
            // otherwise.
            cardLayout.setBackgroundResource(isLightStyle? R.color.all_white : R.color.background_gray_1c);
            if (loginButton.getVisibility() == View.VISIBLE) {
                loginButton.setBackground(ThemeUtils.getThemedStateDrawable(activity, ContextCompat.getColor(activity, R.color.text_gray_99)));
                loginButton.setTextColor(ContextCompat.getColor(activity, R.color.all_white));
            }
        }
        if (isLightStyle) {
            nameText.setTextColor(ContextCompat.getColor(activity, R.color.text_black_222222));
            descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.text_black_222222));
            if (hasHeaderImage){
                hostText.setTextColor(itemView.getResources().getColor(R.color.glay_e8e8e8));
            } else {
                hostText.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_a8));
            }
        } else {
            nameText.setTextColor(ContextCompat.getColor(activity, R.color.all_white));
            descriptionText.setTextColor(ContextCompat.getColor(activity, R.color.all_white));
            if (hasHeaderImage){
                hostText.setTextColor(itemView.getResources().getColor(R.color.glay_e8e8e8));
            } else {
                hostText.setTextColor(ContextCompat.getColor(activity, R.color.text_gray_cc));
            }
        }

        // Theme colours are set only when the action area shows, which leaves a hidden layout
        // untouched.
        if (actionLayout.getVisibility() == View.VISIBLE) {
            // theme color
            StateListDrawable themeColorBg = ThemeUtils.getThemedStateDrawable(activity, ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor((ThemedActivity) activity));
            // The register button gets a flat theme colour, not the pressed-state drawable the
            // other buttons use.
            registerButton.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor((ThemedActivity) activity));
            registerButton.setTextColor(ContextCompat.getColor(activity, R.color.all_white));
            followButton.setBackground(themeColorBg);
            joinButton.setBackground(themeColorBg);
            manageSettingsButton.setBackground(themeColorBg);
        }

        // Member-only forums show an extra section headed by the upper-cased information string.
        if (isMemberOnly) {
            memberOnlyLayout.setVisibility(View.VISIBLE);
            titleText.setText(itemView.getResources().getString(R.string.information).toUpperCase());
        } else {
            memberOnlyLayout.setVisibility(View.GONE);
        }

    }
}
