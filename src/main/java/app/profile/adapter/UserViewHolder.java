/*
 * Binds the profile header's views and wires their taps to the profile fragment. The constructor
 * looks up every view, applies theme backgrounds when the context is a BaseActivity2, hides the
 * follow controls and installs click handlers. Each handler reaches the fragment by casting
 * actionListener to the concrete ProfileActionListener. It reads the fragment's login state, ids,
 * forumUser and userBean at tap time rather than when the holder is built.
 */
package app.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity;
import com.melvodex.base.view.TKAvatarImageView;

import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.ThemedActivity;
import app.endless.AdHelper;
import app.forum.join.ForumLoginHelper;

import androidx.core.content.ContextCompat;

public class UserViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from itemView; it must be a BaseActivity2 for the themed backgrounds to be applied.
     */
    public Context context;

    public ImageView vipLowHigh, vipIcon, vipPlusIcon;
    public TKAvatarImageView avatarView;
    public TextView usernameView;
    public TextView descriptionView;
    public ImageView onlineStatusIcon;

    public ImageView userStatusIcon;

    public ImageView moderatorLogo;
    public ImageView adminLogo;
    public ImageView banLogo;

    public View loginActionView;
    public View actionLayout, followAction, messageAction, followersLayout, followingLayout, postLayout, contentLayout;
    public TextView followText, messageText, moderatorAction;
    public ImageView followIcon, messageIcon, cameraIcon;
    public TextView followerCountView, followingCountView, postCountView;
    /**
     * Read once from DeviceUtils for the item view's context in the constructor.
     */
    public boolean isLightTheme;

    /**
     * Every click handler below casts this to the concrete ProfileActionListener; another
     * implementation throws ClassCastException on tap, which only the follow handler catches.
     */
    public UserInfoAdapter.ProfileActionListener actionListener;
    /**
     * The approve and banned-user listeners cast this to ProfileDelegateHolder to reach the
     * fragment.
     */
    public UserInfoAdapter.ProfileViewListener delegate;

    public UserViewHolder(View itemView, boolean isDarkThem, UserInfoAdapter.ProfileActionListener actionListener, UserInfoAdapter.ProfileViewListener delegate) {
        super(itemView);
        this.context = itemView.getContext();
        isLightTheme = DeviceUtils.isLightTheme(context);
        this.actionListener = actionListener;
        this.delegate = delegate;

        // View ids come from the item layout. A missing id leaves its field null, and the later
        // setVisibility, setBackground or setOnClickListener calls on it would throw.
        avatarView = itemView.findViewById(R.id.avatar);
        cameraIcon = itemView.findViewById(R.id.camera);
        usernameView = itemView.findViewById(R.id.profile_tv_username);

        descriptionView = itemView.findViewById(R.id.description);
        onlineStatusIcon = itemView.findViewById(R.id.onlineStatus);
        userStatusIcon = itemView.findViewById(R.id.profile_user_status);

        moderatorLogo = itemView.findViewById(R.id.moderator_logo);
        adminLogo = itemView.findViewById(R.id.admin_logo);
        banLogo = itemView.findViewById(R.id.ban_logo);

        actionLayout = itemView.findViewById(R.id.action_lay);
        loginActionView = itemView.findViewById(R.id.login_action);
        followAction = itemView.findViewById(R.id.profile_follow_ac);
        followIcon = itemView.findViewById(R.id.follow_btn_icon);
        followText = itemView.findViewById(R.id.follow_btn_text);

        messageIcon = itemView.findViewById(R.id.message_btn_icon);
        messageText = itemView.findViewById(R.id.message_btn_text);
        messageAction = itemView.findViewById(R.id.profile_message_ac);

        moderatorAction = itemView.findViewById(R.id.moderator_action);

        followersLayout = itemView.findViewById(R.id.followers_lay);
        followingLayout = itemView.findViewById(R.id.followering_lay);
        postLayout = itemView.findViewById(R.id.post_lay);
        contentLayout = itemView.findViewById(R.id.content_lay);

        vipLowHigh = itemView.findViewById(R.id.vip_lh);
        vipIcon = itemView.findViewById(R.id.vip);
        vipPlusIcon = itemView.findViewById(R.id.vip_plus);

        // Theme backgrounds need the host's forum and theme data, so they are applied only when
        // the context is a BaseActivity2.
        if (context instanceof BaseActivity2) {
            followAction.setBackground(ForumThemeHelper.ThemeConfig.INSTANCE.createRoundedDrawable(((BaseActivity2) context)));
            ForumThemeHelper themeHelper = ForumThemeHelper.ThemeConfig.INSTANCE;
            ThemedActivity themedActivity = (BaseActivity2) context;
            // Custom-themed forums use the forum's theme colour for the message button; all others
            // use the orange_e064 colour resource.
            int messageColor = themeHelper.isCustomTheme(((BaseActivity2) context).forum)
                    ? themeHelper.getThemeColor(themedActivity)
                    : ContextCompat.getColor(themedActivity.getActivity(), R.color.orange_e064);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(messageColor);
            // The corner radius comes from rounded_corner_radius_small, in pixels as getDimension
            // returns it.
            drawable.setCornerRadius(themedActivity.getActivity().getResources().getDimension(R.dimen.rounded_corner_radius_small));
            messageAction.setBackground(drawable);
            moderatorAction.setBackground(ForumThemeHelper.ThemeConfig.INSTANCE.createRoundedDrawable(((BaseActivity2) context)));
        }

        followerCountView = itemView.findViewById(R.id.follower_count);
        followingCountView = itemView.findViewById(R.id.followering_count);
        postCountView= itemView.findViewById(R.id.post_count);

        // The follow button and the followers and following layouts start hidden; nothing in this
        // class shows them again.
        followAction.setVisibility(View.GONE);
        followersLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);

        // Runs after the theme block, so this ripple replaces any gradient set on messageAction
        // above.
        messageAction.setBackground(ColorUtils.getRippleBackground(messageAction.getContext()));

        followAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAdapter.ProfileActionListener actionListener = UserViewHolder.this.actionListener;
                app.profile.adapter.ProfileActionListener listener = (app.profile.adapter.ProfileActionListener) actionListener;
                // Any exception from the cast or from following is caught and dropped, so a failed
                // tap does nothing visible.
                try {
                    // Following needs a known, logged-in forum status; otherwise the tap is
                    // ignored.
                    if (listener.fragment.forumStatus != null && listener.fragment.forumStatus.isLogin()) {
                        ProfileFragment.followUser(listener.fragment);
                    }
                } catch (Exception e) {
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment fragment = ((ProfileActionListener) actionListener).fragment;
                // The viewer is on their own profile when logged in and the account id matches
                // userId ignoring case. The tap then starts the avatar-upload presenter, but only
                // if the forum supports uploads and a presenter exists.
                if (fragment.forumStatus.isLogin() && fragment.forumStatus.getUserId().equalsIgnoreCase(fragment.userId)) {
                    if (fragment.forumStatus.isSupportUploadAvatar() && fragment.presenter != null) {
                        fragment.presenter.start();
                    }
                } else {
                    // The preview URL prefers the loaded forum user's icon, then the fragment's
                    // avatarUrl; with neither, the tap does nothing.
                    String previewUrl = "";
                    if (fragment.forumUser != null && !StringUtils.isEmpty(fragment.forumUser.getIconUrl())) {
                        previewUrl = fragment.forumUser.getIconUrl();
                    } else if (!StringUtils.isEmpty(fragment.avatarUrl)) {
                        previewUrl = fragment.avatarUrl;
                    }
                    if (!StringUtils.isEmpty(previewUrl)) {
                        int forumId = fragment.forumStatus.getId();
                        // userId is converted with ListUtils.asInteger for the preview extras.
                        int userId = ListUtils.asInteger(fragment.userId);
                        Intent intent = new Intent(fragment.baseActivity, AvatarPreviewActivity.class);
                        intent.putExtra("melvodex_forum_id", forumId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("avatar_url", previewUrl);
                        fragment.baseActivity.startActivity(intent);
                        // The zoom animations replace the default activity transition and must
                        // come right after startActivity.
                        fragment.baseActivity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        });

        messageAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAdapter.ProfileActionListener actionListener = UserViewHolder.this.actionListener;
                ProfileFragment fragment = ((app.profile.adapter.ProfileActionListener) actionListener).fragment;
                // A guest is sent to the login flow instead of a chat.
                if (!fragment.forumStatus.isLogin()) {
                    new ForumLoginHelper(fragment.baseActivity).login(fragment.forumStatus, null);
                } else {
                    if (fragment.userBean != null) {
                        // Conversations are preferred over private messages: startChat(1) when
                        // conversations are supported, startChat(2) when only PMs are enabled,
                        // otherwise the unsupported notice. Nothing happens until userBean is
                        // loaded.
                        if (fragment.forumStatus.isSupportConversation()) {
                            fragment.startChat(1);
                        } else if (fragment.forumStatus.isPmEnable()) {
                            fragment.startChat(2);
                        } else {
                            AdHelper.showUnsupported(fragment.baseActivity, fragment.forumStatus);
                        }
                    }
                }
            }
        });

        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAdapter.ProfileActionListener actionListener = UserViewHolder.this.actionListener;
                app.profile.adapter.ProfileActionListener listener = (app.profile.adapter.ProfileActionListener) actionListener;

                // Needs userBean for the follower count passed to the list; userId goes through
                // ColorUtils.parseUserId.
                if (listener.fragment.userBean != null) {
                    ForumFollowListActivity.startForumFollowers(
                            listener.fragment.baseActivity,
                            listener.fragment.forumStatus.melvodexForum,
                            ColorUtils.parseUserId(listener.fragment.userId),
                            listener.fragment.userBean.getFollowerCount(),
                            true);
                }
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAdapter.ProfileActionListener actionListener = UserViewHolder.this.actionListener;
                // Passes the following layout itself; onFollowingClicked does its own null check
                // on userBean.
                View followingLayout = UserViewHolder.this.followingLayout;
                ((app.profile.adapter.ProfileActionListener) actionListener).onFollowingClicked(followingLayout);
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoAdapter.ProfileActionListener actionListener = UserViewHolder.this.actionListener;
                // Passes the post-count view; the fragment's forum user and its post count decide
                // whether anything opens.
                TextView postCountView = UserViewHolder.this.postCountView;
                ((app.profile.adapter.ProfileActionListener) actionListener).onPostCountClicked(postCountView);
            }
        });
    }
}
