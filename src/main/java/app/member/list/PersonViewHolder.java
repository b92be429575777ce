/*
 * Row holder for one forum user: the constructor looks up the row's views once, and bind fills
 * them from a UserBean for a given mode. bind sets the avatar, name, badges, online icon and role
 * logo, picks the second text line from the mode and hides it when empty. It sets the follow
 * button's state from the user's approval or from a stored follow lookup.
 */
package app.member.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.FollowButton;

import app.BaseApplication;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.follow.ProfileFollowChecker;
import app.util.ForumUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read by the click listeners to know which user a tap refers to.
     */
    public UserBean user;
    /**
     * When true, bind hides the online icon even for online users.
     */
    public boolean statusHidden = false;
    public ImageView avatar;
    public FollowButton followButton;
    public TextView username;
    public TextView forumName;
    public ImageView vipImage;
    public ImageView tapaUserImage;

    public Context context;
    public ImageView onlineStatusIcon;
    public ImageView adminLogo;
    public ImageView moderatorLogo;
    public View vipLayout;
    public View vipPlus;
    public int defaultAvatarRes;

    public PersonViewHolder(View v) {
        super(v);

        this.context = v.getContext();

        avatar = (ImageView) v.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) v.findViewById(R.id.person_item_follow);
        username = (TextView) v.findViewById(R.id.person_item_username);
        forumName = (TextView) v.findViewById(R.id.person_item_forum_name);
        vipImage = (ImageView) v.findViewById(R.id.person_item_vip_img);
        tapaUserImage = (ImageView) v.findViewById(R.id.person_item_tapauser_img);
        adminLogo = (ImageView) v.findViewById(R.id.admin_logo);
        moderatorLogo = (ImageView) v.findViewById(R.id.moderator_logo);
        vipLayout = v.findViewById(R.id.vip_lh);
        vipPlus = v.findViewById(R.id.vip_plus);
        onlineStatusIcon = (ImageView) v.findViewById(R.id.onlineStatus);
        // The default avatar follows the theme, with the dark variant for dark themes.
        defaultAvatarRes = DeviceUtils.isLightTheme(context)?
                R.drawable.default_avatar : R.drawable.default_avatar_dark;
    }

    public void bind(final UserBean user, ForumStatus forumStatus, int mode, boolean isFollower) {
        // A null user returns at once, leaving whatever the previous bind put in the views.
        if (user == null)
            return;

        this.user = user;

        // The avatar is keyed by forum id and the user's id as text, with the theme default as
        // fallback.
        ForumUtils.loadForumAvatar(forumStatus.getId(), String.valueOf(user.getFuid()), user.getForumAvatarUrl(), avatar, defaultAvatarRes);
        username.setText(user.getForumUsername());

        ForumUtils.setBadgeVisibility(user, tapaUserImage, vipLayout, vipImage, vipPlus);

        //online
        if (!statusHidden && user.isOnline() ) {
            onlineStatusIcon.setVisibility(View.VISIBLE);
            onlineStatusIcon.setImageResource(R.drawable.online);
        } else {
            onlineStatusIcon.setVisibility(View.GONE);
        }

        //user information
        if (mode == 2) {
            if (StringUtils.isEmpty(user.getLastActivity())){
                if (user.getLastActivityTime() == null || user.getLastActivityTime().equals(new Date(0))) {
                    forumName.setText("");
                } else {
                    forumName.setText(context.getString(R.string.last_active_time,
                            ForumUtils.formatRelativeTime(
                                context, DateUtils.toUnixTime(user.getLastActivityTime())
                            )
                    ));
                }
            } else {
                forumName.setText(user.getLastActivity());
            }
        } else if (mode == 1) {
            forumName.setText(user.getEmail());
        } else if (mode == 0) {
            forumName.setText(user.getForumName());
        } else if (mode == 3) {
            // Mode 3 describes banned, inactive and unapproved users by status; anyone else gets
            // the last activity text as in mode 2, with a broader test for an unknown time.
            switch (user.getUserIdentity()) {
                case "banned":
                    forumName.setText(context.getString(R.string.banned_descp));
                    break;
                case "inactive":
                    forumName.setText(context.getString(R.string.inactive_descp));
                    break;
                case "unapproved":
                    forumName.setText(context.getString(R.string.pending_descp));
                    break;
                default:
                    if (StringUtils.isEmpty(user.getLastActivity())){
                        try {
                            Date time = user.getLastActivityTime();
                            if (time == null) {
                                forumName.setText("");
                                // This break leaves the whole switch, so the formatting below is
                                // skipped.
                                break;
                            }
                            Calendar cal = Calendar.getInstance();
                            // The year is read in GMT so the epoch counts as 1970 in every device
                            // time zone; any time in 1970 is treated as unknown, not only the
                            // exact epoch.
                            cal.setTimeZone(TimeZone.getTimeZone("gmt"));
                            cal.setTime(time);
                            // an epoch date means no activity time is known
                            if (cal.get(Calendar.YEAR) == 1970) {
                                forumName.setText("");
                                break;
                            }
                        } catch (Exception ignore) {}
                        forumName.setText(context.getString(R.string.last_active_time,
                                ForumUtils.formatRelativeTime(
                                        context, DateUtils.toUnixTime(user.getLastActivityTime())
                                )
                        ));
                    } else {
                        forumName.setText(user.getLastActivity());
                    }
                    break;
            }
        }
        // Visibility follows the text actually set, so any mode that leaves the line blank also
        // collapses it.
        if (!StringUtils.isEmpty(forumName.getText().toString())) {
            if (BaseApplication.instance.isBeta) {
            }
            forumName.setVisibility(View.VISIBLE);
        } else {
            forumName.setVisibility(View.GONE);
        }

        // Only the admin and mod identities show a logo, and at most one at a time.
        switch (user.getUserIdentity()) {
            case "admin":
                adminLogo.setVisibility(View.VISIBLE);
                moderatorLogo.setVisibility(View.GONE);
                break;
            case "mod":
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.VISIBLE);
                break;
            default:
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.GONE);
                break;
        }

        //follow
        if (isFollower){
            // In follower lists the button's done state mirrors whether the user is approved.
            followButton.setFollow(user.isApproved());
        } else {
            // Otherwise the button is hidden but still given the follow state, looked up from the
            // forum id, the current user's id as an int and the row user's id.
            followButton.setVisibility(View.GONE);
            followButton.setFollow(ProfileFollowChecker.isFollowing(forumStatus.getId(), ColorUtils.toInt(forumStatus.getUserId()), user.getFuid()));
        }
    }

}
