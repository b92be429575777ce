/*
 * Builds the RecyclerView rows of a profile screen from one mixed item list, picking each row's
 * kind from the runtime class of its item: a HashMap becomes a name/value info row, a ForumUser
 * becomes the header card, a String becomes a placeholder row, and anything else goes to the base
 * adapter. Binding the header reads shared state from the host fragment (isSelf, forumStatus,
 * username, forumUser) and from profileUser, which callers assign through the public field. A bind
 * carrying the payload "Payload_Follow_Changed" refreshes only the follow button and the two
 * counts of a header that is already bound. Clicks on info rows reach actionListener by matching
 * the row's name against localized strings.
 */
package app.profile.adapter;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.UserBean;

import app.BaseApplication;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.feed.card.BaseItemAdapter;
import app.endless.AdHelper;
import app.endless.ThemeUtils;
import app.helper.UserIdentityUtils;
import app.util.ForumUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited getItems() list and the inherited activity field, which supplies
 * localized strings for follow labels and click routing.
 */
public class UserInfoAdapter extends BaseItemAdapter {

    /**
     * Fragment set once in the constructor; its fields are read on every header and placeholder
     * bind, and its baseActivity inflates every row.
     */
    public ProfileFragment host;
    /**
     * May be null, in which case the full header bind skips the follower/following section; the
     * follow-payload path reads it with no null check, so it must be assigned before that payload
     * is sent.
     */
    public UserBean profileUser;
    /**
     * Handed to the header and placeholder holders; info-row clicks cast it to the package-level
     * app.profile.adapter.ProfileActionListener, not to the nested interface below, so the
     * assigned object must implement that type or a click throws ClassCastException.
     */
    public ProfileActionListener actionListener;
    public ProfileViewListener viewListener;

    /**
     * Returned by getItemViewType and matched in both onCreateViewHolder and onBindViewHolder, so
     * each value must stay distinct from the others.
     */
    private static final int VIEW_TYPE_USER = 3001;
    private static final int VIEW_TYPE_USER_INFO = 3003;
    private static final int VIEW_TYPE_NO_DATA_VIEW = 3007;

    /**
     * Compared with ForumUser.getUserIdentity() to choose the status description and to decide
     * which moderator action, if any, the header offers.
     */
    private static final String INACTIVE = "inactive";
    private static final String UNAPPROVED = "unapproved";
    private static final String BANNED = "banned";

    public UserInfoAdapter(ProfileFragment activity,
                           ForumStatus forumStatus) {
        // getActivity() returns null while the fragment is detached, so the adapter should only be
        // built from an attached fragment.
        super(activity.getActivity(), forumStatus);
        this.host = activity;
    }

    /**
     * Declares no methods; it only types the viewListener passed to the header holder.
     */
    public interface ProfileViewListener {
    }

    public interface ProfileActionListener {
    }

    // True when the item is the last of a consecutive run of user info rows
    public boolean isLastOfRun(int i) {
        // Example: with row types [USER, INFO, INFO, NO_DATA], index 1 gives false because index 2
        // is also INFO, index 2 gives true, and index 0 gives false because it is not an info row
        // at all.
        int viewType = getItemViewType(i);
        boolean isLast = false;
        if(viewType == VIEW_TYPE_USER_INFO) {
            if(i < getItemCount() - 1) {
                isLast = !(getItemViewType(i + 1) == VIEW_TYPE_USER_INFO);
            } else if(i == getItemCount() - 1) {
                isLast = true;
            }
        }

        return isLast;
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Checks run in this order, so an item's class alone decides its row; only HashMap,
        // ForumUser and String items get the types declared here.
        if(getItems().get(position) instanceof HashMap) {
            return VIEW_TYPE_USER_INFO;
        }
        if(getItems().get(position) instanceof ForumUser) {
            return VIEW_TYPE_USER;
        }
        if(getItems().get(position) instanceof String || "profile_no_additional".equals(getItems().get(position))) {
            return VIEW_TYPE_NO_DATA_VIEW;
        }
        // Any other item class keeps the base adapter's own type, which onCreateViewHolder also
        // hands back to the base.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload list means a partial update: only the first payload is inspected,
        // and an unknown payload changes nothing here before super is called.
        if(!ForumUtils.isCollectionEmpty(payloads)) {
            if("Payload_Follow_Changed".equals(payloads.get(0))) {
                // The cast assumes the follow payload is only sent for the header's position; any
                // other row would throw ClassCastException.
                UserViewHolder holder1 = (UserViewHolder) holder;
                // When following, the icon is profile_ac_follow and the label reads "following";
                // otherwise profile_ac_followed and "follow", matching the full bind below.
                if(profileUser.isFollowing()) {
                    holder1.followIcon.setImageResource(R.drawable.profile_ac_follow);
                    holder1.followText.setText(activity.getString(R.string.following) );
                } else {
                    holder1.followIcon.setImageResource(R.drawable.profile_ac_followed);
                    holder1.followText.setText(activity.getString(R.string.follow));
                }
                holder1.followerCountView.setText(String.valueOf(profileUser.getFollowerCount()));
                holder1.followingCountView.setText(String.valueOf(profileUser.getFollowingCount()));
            }
        } else {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_USER_INFO:
                    UserInfoViewHolder holder1 = (UserInfoViewHolder) holder;
                    HashMap<String, String> map = (HashMap<String, String>) getItems().get(position);
                    String name = map.get("name");
                    String value = map.get("value");
                    // The last row of a run hides its divider and tells applyCardStyle it is the
                    // last, so the card's final edge is drawn without a separator line.
                    boolean isLast = isLastOfRun(position);
                    holder1.nameText.setText(name);
                    holder1.valueText.setText(value);
                    // LinkMovementMethod lets links inside the value text react to taps instead of
                    // being shown as plain text.
                    holder1.valueText.setMovementMethod(LinkMovementMethod.getInstance());
                    if (isLast) {
                        holder1.divider.setVisibility(View.GONE);
                    } else {
                        holder1.divider.setVisibility(View.VISIBLE);
                    }
                    AdHelper.applyCardStyle(holder1.itemView.getContext(), holder1.itemView, isLast);
                    break;
                case VIEW_TYPE_USER:
                    UserViewHolder userViewHolder = (UserViewHolder) holder;
                    ForumUser user = (ForumUser) getItems().get(position);
                    UserBean profileUser = this.profileUser;
                    boolean isSelf = host.isSelf;
                    ForumStatus forumStatus = this.host.forumStatus;

                    userViewHolder.usernameView.setText(user.getName());
                    // An identity other than inactive, unapproved or banned leaves the text empty,
                    // which frees the line for the current-activity text checked next.
                    if (!StringUtils.isEmpty(user.getUserIdentity())) {
                        userViewHolder.descriptionView.setText(
                                user.getUserIdentity().equals(INACTIVE)?userViewHolder.context.getString(R.string.inactive_descp):
                                        user.getUserIdentity().equals(UNAPPROVED)?userViewHolder.context.getString(R.string.pending_descp):
                                                user.getUserIdentity().equals("banned")?userViewHolder.context.getString(R.string.banned_descp):"");
                    }else
                        userViewHolder.descriptionView.setText("");

                    // Current activity fills the line only when the identity produced no text; for
                    // example a banned user who is viewing a thread still shows the banned
                    // description.
                    if(!StringUtils.isEmpty(user.getCurrentActivity()) && StringUtils.isEmpty(userViewHolder.descriptionView.getText().toString())) {
                        userViewHolder.descriptionView.setVisibility(View.VISIBLE);
                        userViewHolder.descriptionView.setText(user.getCurrentActivity());
                    }

                    if(!StringUtils.isEmpty(userViewHolder.descriptionView.getText().toString())) {
                        userViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    }else {
                        // The line is hidden when it ends up empty, and shown when it has text.
                        userViewHolder.descriptionView.setVisibility(View.GONE);
                    }
                    // A positive count shows the number in normal text color for the holder's
                    // theme; zero or a negative count shows "N/A" in a dimmed color.
                    if (user.getPostCount() > 0) {
                        userViewHolder.postCountView.setTextColor(userViewHolder.isLightTheme?
                                userViewHolder.context.getResources().getColor(R.color.text_black):
                                userViewHolder.context.getResources().getColor(R.color.text_white) );
                        userViewHolder.postCountView.setText(String.valueOf(user.getPostCount()));
                    } else {
                        userViewHolder.postCountView.setTextColor(userViewHolder.isLightTheme?
                                userViewHolder.context.getResources().getColor(R.color.grey_cccc):
                                userViewHolder.context.getResources().getColor( R.color.follow_disable_dark));
                        userViewHolder.postCountView.setText("N/A");
                    }
                    // The theme-matched default avatar is passed to loadImage with the URL, and
                    // set directly when there is no URL.
                    if (!StringUtils.isEmpty(user.getIconUrl())) {
                        ForumUtils.loadImage(user.getIconUrl(),
                                userViewHolder.avatarView,
                                DeviceUtils.isLightTheme(userViewHolder.context) ? R.drawable.default_avatar
                                        :R.drawable. default_avatar_dark);
                    } else {
                        userViewHolder.avatarView.setImageResource(
                                DeviceUtils.isLightTheme(userViewHolder.context) ? R.drawable.default_avatar
                                        : R.drawable.default_avatar_dark);
                    }
                    if (forumStatus.isLogin()) {
                        userViewHolder.loginActionView.setVisibility(View.GONE);
                    } else {
                        userViewHolder.loginActionView.setVisibility(View.GONE);
                    }

                    // Follow counts, the follow button and the follower/following layouts are only
                    // updated when the profile bean is present.
                    if (profileUser != null) {
                        userViewHolder.followerCountView.setText(String.valueOf(profileUser.getFollowerCount()));
                        userViewHolder.followingCountView.setText(String.valueOf(profileUser.getFollowingCount()));
                        userViewHolder.followersLayout.setVisibility(View.VISIBLE);
                        userViewHolder.followingLayout.setVisibility(View.VISIBLE);
                        // Following is offered on someone else's profile to a signed-in user, as
                        // the button's click handler requires.
                        userViewHolder.followAction.setVisibility(!isSelf && forumStatus.isLogin() ? View.VISIBLE : View.GONE);
                        userViewHolder.followIcon.setImageResource(profileUser.isFollowing() ? R.drawable.profile_ac_follow : R.drawable.profile_ac_followed);
                        userViewHolder.followText.setText(activity.getString(profileUser.isFollowing() ? R.string.following : R.string.follow));

                        // A zero count dims the number and disables its layout; any other count
                        // restores normal color and re-enables it, so a recycled header does not
                        // keep the old state.
                        if(profileUser.getFollowerCount() == 0) {
                            userViewHolder.followerCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.grey_cccc):
                                    userViewHolder.context.getResources().getColor( R.color.follow_disable_dark));
                            userViewHolder.followerCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.grey_cccc):
                                    userViewHolder.context.getResources().getColor( R.color.follow_disable_dark));
                            userViewHolder.followersLayout.setEnabled(false);
                        }else {
                            userViewHolder.followerCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.text_black):
                                    userViewHolder.context.getResources().getColor( R.color.text_white));
                            userViewHolder.followerCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.text_black):
                                    userViewHolder.context.getResources().getColor( R.color.text_white));
                            userViewHolder.followersLayout.setEnabled(true);
                        }
                        if(profileUser.getFollowingCount() == 0) {
                            userViewHolder.followingCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.grey_cccc):
                                    userViewHolder.context.getResources().getColor( R.color.follow_disable_dark));
                            userViewHolder.followingCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.grey_cccc):
                                    userViewHolder.context.getResources().getColor( R.color.follow_disable_dark));
                            userViewHolder.followingLayout.setEnabled(false);
                        }else {
                            userViewHolder.followingCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.text_black):
                                    userViewHolder.context.getResources().getColor( R.color.text_white));
                            userViewHolder.followingCountView.setTextColor(userViewHolder.isLightTheme?
                                    userViewHolder.context.getResources().getColor(R.color.text_black):
                                    userViewHolder.context.getResources().getColor( R.color.text_white));
                            userViewHolder.followingLayout.setEnabled(true);
                        }
                    }

                    ForumUtils.setBadgeVisibility(profileUser,
                            userViewHolder.userStatusIcon,
                            userViewHolder.vipLowHigh,
                            userViewHolder.vipIcon,
                            userViewHolder.vipPlusIcon);

                    // Own profile uses the signed-in account's user type, another profile uses
                    // that user's identity; null becomes "" and isBan() overrides both, so a
                    // banned moderator shows the ban logo rather than the moderator logo.
                    String idtfy = isSelf ? forumStatus.getUserType() : user.getUserIdentity();
                    idtfy = idtfy == null ? "" : idtfy;
                    idtfy = user.isBan() ? "banned" : idtfy;
                    switch (idtfy) {
                        case "admin":
                            userViewHolder.adminLogo.setVisibility(View.VISIBLE);
                            break;
                        case "mod":
                            userViewHolder.moderatorLogo.setVisibility(View.VISIBLE);
                            break;
                        case "banned":
                            userViewHolder.banLogo.setVisibility(View.VISIBLE);
                            break;
                        // Only an identity outside admin, mod and banned hides all three logos.
                        default:
                            userViewHolder.adminLogo.setVisibility(View.GONE);
                            userViewHolder.banLogo.setVisibility(View.GONE);
                            userViewHolder.moderatorLogo.setVisibility(View.GONE);
                            break;
                    }

                    // On one's own profile the message/follow action row and the moderator button
                    // are hidden; the camera icon for changing the avatar appears only for a
                    // normal signed-in user on a forum that supports avatar upload.
                    if (isSelf) {
                        userViewHolder.actionLayout.setVisibility(View.GONE);
                        userViewHolder.moderatorAction.setVisibility(View.GONE);
                        if (forumStatus.isNormalLoginUser()
                                && forumStatus.isSupportUploadAvatar()) {
                            userViewHolder.cameraIcon.setVisibility(View.VISIBLE);
                        } else {
                            userViewHolder.cameraIcon.setVisibility(View.GONE);
                        }
                    } else {
                        userViewHolder.cameraIcon.setVisibility(View.GONE);
                        if(user.isOnline()) {
                            userViewHolder.onlineStatusIcon.setVisibility(View.VISIBLE);
                            userViewHolder.onlineStatusIcon.setImageResource(R.drawable.online);
                        }else {
                            userViewHolder.onlineStatusIcon.setVisibility(View.GONE);
                        }
                        // Messaging needs both a signed-in session and PM permission; bringToFront
                        // raises the button above any sibling that overlaps it.
                        if (forumStatus.isLogin()) {
                            if (forumStatus.isCanSendPm()) {
                                userViewHolder.messageAction.bringToFront();
                                userViewHolder.messageAction.setVisibility(View.VISIBLE);
                            } else {
                                userViewHolder.messageAction.setVisibility(View.GONE);
                            }
                        } else {
                            userViewHolder.messageAction.setVisibility(View.GONE);
                        }

                        userViewHolder.actionLayout.setVisibility(View.VISIBLE);
                        // Ignored, inactive, unapproved or banned accounts lose the normal action
                        // row; at most one moderator button replaces it, otherwise nothing is
                        // shown.
                        if (user.isIgnoreUser() || INACTIVE.equals(user.getUserIdentity())
                                || UNAPPROVED.equals(user.getUserIdentity())
                                || BANNED.equals(user.getUserIdentity())) {
                            // Example: an admin viewing an unapproved user gets a button labeled
                            // with the localized identity that opens approval through
                            // ApproveClickListener.
                            boolean bActive = "admin".equals(forumStatus.getUserType()) && UNAPPROVED.equals(user.getUserIdentity());
                            if (bActive) {
                                userViewHolder.actionLayout.setVisibility(View.GONE);
                                userViewHolder.moderatorAction.setVisibility(View.VISIBLE);
                                userViewHolder.moderatorAction.setText(UserIdentityUtils.getLocalizedIdentity(userViewHolder.context, user.getUserIdentity()));
                                userViewHolder.moderatorAction.setOnClickListener(new ApproveClickListener(userViewHolder));
                            } else {
                                // Unbanning is offered only for a banned user the viewer may ban,
                                // and only on forums where isXF() or melvodexForum.isTtg() holds.
                                boolean bRemoveBan = BANNED.equals(user.getUserIdentity()) && user.isCanBan() &&
                                        (forumStatus.isXF() || forumStatus.melvodexForum.isTtg());
                                if (bRemoveBan) {
                                    userViewHolder.actionLayout.setVisibility(View.GONE);
                                    userViewHolder.moderatorAction.setVisibility(View.VISIBLE);
                                    userViewHolder.moderatorAction.setText(UserIdentityUtils.getLocalizedIdentity(userViewHolder.context, user.getUserIdentity()));
                                    userViewHolder.moderatorAction.setOnClickListener(new BannedUserClickListener(userViewHolder));
                                } else {
                                    userViewHolder.moderatorAction.setVisibility(View.GONE);
                                    userViewHolder.actionLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Ordinary accounts keep the action row made visible above and never
                            // show the moderator button.
                            userViewHolder.moderatorAction.setVisibility(View.GONE);
                        }
                    }
                    break;
                case VIEW_TYPE_NO_DATA_VIEW:
                    NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
                    // The marker string "profile_no_additional" shows the empty-profile icon and
                    // message; any other string shows the no-permission message.
                    if ("profile_no_additional".equals(getItems().get(position))) {
                        noDataViewHolder.iconView.setBackgroundResource(R.drawable.profile_no_addition);
                        noDataViewHolder.messageText.setText(noDataViewHolder.context.getString(R.string.profile_no_additional));
                    } else {
                        String lbl = StringUtils.isEmpty(this.host.username) ?
                                        this.host.forumUser != null ? this.host.forumUser.getName() : "" :
                                        this.host.username;
                        ForumStatus status = this.host.forumStatus;
                        // The lock icon follows the current theme, choosing the light or dark
                        // drawable.
                        int drawableRes = ThemeUtils.pickResByTheme(noDataViewHolder.context,
                                R.drawable.forum_lock,
                                R.drawable.forum_lock_dark);
                        noDataViewHolder.iconView.setBackgroundResource(drawableRes);
                        noDataViewHolder.messageText.setText(noDataViewHolder.context.getString(R.string.no_permission_feature));
                    }
                    break;
            }
        }
        // Runs after both the partial and the full bind, so the base adapter sees every bind of
        // every row type.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.host.baseActivity);
        if(VIEW_TYPE_USER_INFO == viewType) {
            View view = inflater.inflate(R.layout.userinfo_item, parent, false);
            final UserInfoViewHolder holder1 = new UserInfoViewHolder(view);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, reported when the row was removed or not yet
                    // laid out; the click is dropped rather than reading a bad index.
                    if(holder1.getAdapterPosition() == -1) {
                        return;
                    }
                    // The position is re-read at click time because rows can move after the
                    // listener is attached.
                    if(getItem(holder1.getAdapterPosition())instanceof  HashMap) {
                        HashMap<String, String> map = (HashMap<String, String>) getItem(holder1.getAdapterPosition());
                        // Routing compares the row name with localized labels: a name equal to
                        // "following" calls onFollowingClicked, "posts" calls onPostCountClicked,
                        // and other rows ignore the tap; changing those strings changes which rows
                        // respond.
                        if(activity.getString(R.string.following).equals(map.get("name"))) {
                            ((app.profile.adapter.ProfileActionListener)actionListener).onFollowingClicked(v);
                        }else if(activity.getString(R.string.posts).equals(map.get("name"))) {
                            ((app.profile.adapter.ProfileActionListener)actionListener).onPostCountClicked(v);
                        }
                    }
                }
            });
            return holder1;
        } else if(VIEW_TYPE_USER == viewType) {
            View view = inflater.inflate(R.layout.profile_user_new, parent, false);
            // The header holder receives both listeners; its follow, message and moderator clicks
            // are wired inside UserViewHolder rather than here.
            return new UserViewHolder(view, false, actionListener,viewListener);
        } else if(VIEW_TYPE_NO_DATA_VIEW == viewType) {
            return new NoDataViewHolder(inflater.inflate(R.layout.public_profile_nodata_view, parent, false), actionListener);
        }
        // View types not created here go to the base adapter, matching the fallback in
        // getItemViewType.
        return super.onCreateViewHolder(parent, viewType);
    }

}
