/*
 * RecyclerView adapter for follow lists whose items are TaggedValue objects: count selects the
 * view type (0 for a title row, 1 for a user row) and payload holds the title or the UserBean.
 * addUsers appends user rows. onBindViewHolder picks the avatar, name, award counters, badges and
 * forum-name visibility from each user and from the owner-set listType and checkForumIds. Taps on
 * a row, its avatar or its follow button go to itemListener. A follow tap passes the pre-tap
 * state, then flips it locally and redraws. View types other than 0 and 1 are created and bound by
 * BaseItemAdapter.
 */
package app.follow.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.FollowButton;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.core.StringUtils;
import app.endless.ThemeUtils;
import app.feed.card.BaseItemAdapter;
import app.forum.data.TaggedValue;
import app.util.ForumUtils;

import java.util.List;

public class FollowListAdapter extends BaseItemAdapter {

    /**
     * Decides whether avatars come from the forum profile and whether the app-wide username may be
     * shown.
     */
    public FollowListType listType;
    public boolean allowTapaUsername = false;
    /* When set, the forum name is shown only if both fid and fuid are positive */
    public boolean checkForumIds = false;
    public int viewMode;

    /**
     * Receives taps from user rows; while it is null, taps do nothing.
     */
    public ItemListener itemListener;

    public FollowListAdapter(Activity activity) {
        // No forum status is handed to the base adapter here.
        super(activity, null);
    }

    public FollowListAdapter(Activity activity, ForumStatus status) {
        super(activity, status);
    }

    /**
     * Appends without clearing, so calling it twice with the same users lists them twice.
     */
    public void addUsers(List<UserBean> users) {
        if (ForumUtils.isEmpty(users)) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            TaggedValue value = new TaggedValue();
            // count 1 makes each user a user-row view type, and index 1 keeps its forum name
            // hidden unless checkForumIds overrides that.
            value.count = 1;
            value.payload = users.get(i);
            value.index = 1;
            getItems().add(value);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof TaggedValue) {
            // A TaggedValue's count is returned directly as its view type, and any other item
            // defers to the base adapter.
            return ((TaggedValue) getItems().get(position)).count;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {

            UserViewHolder userViewHolder = (UserViewHolder) holder;

            TaggedValue value = (TaggedValue) getItems().get(position);
            UserBean user = (UserBean) value.payload;
            // Placeholder avatar chosen for the light or dark theme, used while loading or when no
            // image is available.
            int avatarId = ThemeUtils.pickColorByTheme(activity,
                    R.drawable.default_avatar, R.drawable.default_avatar_dark);
            // Users with no fuid and no auid only get a forum avatar when its URL is non-empty,
            // and they always show a display name or the guest label.
            if (user.getFuid() != 0 || user.getAuid() != 0) {
                boolean isFromForumProfile = listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING;

                // Forum-profile lists show the forum avatar. All other lists show the Melvodex
                // avatar.
                if (isFromForumProfile) {
                    ForumUtils.loadForumAvatar(user.getFid(), String.valueOf(user.getFuid()),
                            user.getForumAvatarUrl(), userViewHolder.avatarImage, avatarId);
                } else {
                    ForumUtils.loadImage(user.getTapaAvatarUrl(), userViewHolder.avatarImage, avatarId);
                }

                // The Melvodex username is used only outside forum-profile lists, for Melvodex
                // users with fid 0, and only when it is not empty. Otherwise the forum display
                // name is shown, then the guest label.
                boolean showTapaUsername =
                        !isFromForumProfile
                                && (user.getFid() == 0)
                                && user.isTapaUser();

                if (showTapaUsername && !StringUtils.isEmpty(user.getTapaUsername())){
                    userViewHolder.usernameText.setText(user.getTapaUsername());
                } else {
                    if (!StringUtils.isEmpty(user.getForumUserDisplayNameOrUserName())) {
                        userViewHolder.usernameText.setText(user.getForumUserDisplayNameOrUserName());
                    } else {
                        userViewHolder.usernameText.setText(activity.getString(R.string.fav_guest_label));
                    }
                }
            } else {
                if (StringUtils.isEmpty(user.getForumUserDisplayNameOrUserName())) {
                    userViewHolder.usernameText.setText(activity.getString(R.string.fav_guest_label));
                } else {
                    userViewHolder.usernameText.setText(user.getForumUserDisplayNameOrUserName());
                }
                if (StringUtils.isNotEmpty(user.getForumAvatarUrl())) {
                    ForumUtils.loadForumAvatar(user.getFid(), String.valueOf(user.getFuid()),
                            user.getForumAvatarUrl(), userViewHolder.avatarImage, avatarId);
                }
            }

            // Each award counter is shown only when positive, e.g. a silver count of 3 shows the
            // icon and "3". At zero both views are GONE and take no space.
            if (user.getSilverAwardGiftCount() > 0) {
                userViewHolder.silverAwardIcon.setVisibility(View.VISIBLE);
                userViewHolder.silverAwardCount.setVisibility(View.VISIBLE);
                userViewHolder.silverAwardCount.setText(String.valueOf(user.getSilverAwardGiftCount()));
            } else {
                userViewHolder.silverAwardIcon.setVisibility(View.GONE);
                userViewHolder.silverAwardCount.setVisibility(View.GONE);
            }

            if (user.getGoldenAwardGiftCount() > 0) {
                userViewHolder.goldenAwardIcon.setVisibility(View.VISIBLE);
                userViewHolder.goldenAwardCount.setVisibility(View.VISIBLE);
                userViewHolder.goldenAwardCount.setText(String.valueOf(user.getGoldenAwardGiftCount()));
            } else {
                userViewHolder.goldenAwardIcon.setVisibility(View.GONE);
                userViewHolder.goldenAwardCount.setVisibility(View.GONE);
            }

            if (user.getDiamondAwardGiftCount() > 0) {
                userViewHolder.diamondAwardIcon.setVisibility(View.VISIBLE);
                userViewHolder.diamondAwardCount.setVisibility(View.VISIBLE);
                userViewHolder.diamondAwardCount.setText(String.valueOf(user.getDiamondAwardGiftCount()));
            } else {
                userViewHolder.diamondAwardIcon.setVisibility(View.GONE);
                userViewHolder.diamondAwardCount.setVisibility(View.GONE);
            }

            if (user.getGotAirdropGoldPointCount() > 0.0F) {
                userViewHolder.goldPointIcon.setVisibility(View.VISIBLE);
                userViewHolder.goldPointCount.setVisibility(View.VISIBLE);
                // Gold points are a float, so String.valueOf shows 2 points as "2.0".
                userViewHolder.goldPointCount.setText(String.valueOf(user.getGotAirdropGoldPointCount()));
            } else {
                userViewHolder.goldPointIcon.setVisibility(View.GONE);
                userViewHolder.goldPointCount.setVisibility(View.GONE);
            }
            ForumUtils.setBadgeVisibility(user, userViewHolder.tapaUserImage,
                    userViewHolder.vipLhView, userViewHolder.vipImage, userViewHolder.vipPlusView);

            // The follow button is hidden on every bind.
            userViewHolder.followButton.setVisibility(View.GONE);

            // nameFlag true hides the forum name; every row added by addUsers has index 1, so by
            // default the name is hidden.
            boolean nameFlag;
            if (value.index == 1 || StringUtils.isEmpty(user.getForumName())) {
                nameFlag = true;
            } else {
                nameFlag = false;
            }

            // When set, this decides alone, e.g. fid 12 and fuid 34 show the name even with index
            // 1, and fid 0 hides it.
            if (checkForumIds) {
                if (user.getFid() > 0 && user.getFuid() > 0) {
                    nameFlag = false;
                } else {
                    nameFlag = true;
                }
            }

            if (nameFlag) {
                userViewHolder.forumNameText.setVisibility(View.GONE);
            } else {
                userViewHolder.forumNameText.setVisibility(View.VISIBLE);
                userViewHolder.forumNameText.setText(user.getForumName());
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // Only a title row at position 0 shows its top divider.
            if (position == 0) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            TaggedValue value = (TaggedValue) getItems().get(position);
            // The title text is the payload's toString().
            viewHolder.titleText.setText(value.payload.toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View rowView = inflater.inflate(R.layout.people_online_title, parent, false);
            holder = new TitleViewHolder(rowView);
        } else if (1 == viewType) {
            View rowView = inflater.inflate(R.layout.layout_person_item, parent, false);
            holder = new UserViewHolder(rowView);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Looks up its views once, and its listeners read getAdapterPosition() at tap time because the
     * holder is reused for other rows.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView avatarImage;
        public FollowButton followButton;
        public TextView usernameText;
        public ImageView vipImage;
        public TextView forumNameText;
        public ImageView tapaUserImage;
        public View vipLhView;
        public View vipPlusView;
        public View diamondAwardIcon;
        public TextView diamondAwardCount;
        public View goldenAwardIcon;
        public TextView goldenAwardCount;
        public View silverAwardIcon;
        public TextView silverAwardCount;
        public View goldPointIcon;
        public TextView goldPointCount;

        public UserViewHolder(View view) {
            super(view);
            rootView = view;
            avatarImage = (ImageView) view.findViewById(R.id.person_item_avatar);
            followButton = (FollowButton) view.findViewById(R.id.person_item_follow);
            usernameText = (TextView) view.findViewById(R.id.person_item_username);
            vipImage = (ImageView) view.findViewById(R.id.person_item_vip_img);
            forumNameText = (TextView) view.findViewById(R.id.person_item_forum_name);
            tapaUserImage = (ImageView) view.findViewById(R.id.person_item_tapauser_img);
            vipLhView = view.findViewById(R.id.vip_lh);
            vipPlusView = view.findViewById(R.id.vip_plus);
            diamondAwardIcon = view.findViewById(R.id.diamond_award_icon);
            diamondAwardCount = (TextView) view.findViewById(R.id.diamond_award_count);
            goldenAwardIcon = view.findViewById(R.id.golden_award_icon);
            goldenAwardCount = (TextView) view.findViewById(R.id.golden_award_count);
            silverAwardIcon = view.findViewById(R.id.silver_award_icon);
            silverAwardCount = (TextView) view.findViewById(R.id.silver_award_count);
            goldPointIcon = view.findViewById(R.id.gold_point_icon);
            goldPointCount = (TextView) view.findViewById(R.id.gold_point_count);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or the data is being
                    // changed, so such taps are dropped.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        if (itemListener != null) {
                            TaggedValue value = (TaggedValue) getItem(adapterPosition);
                            UserBean clickedUser = (UserBean) value.payload;
                            if (clickedUser != null) {
                                // A user whose fuid is -1 ignores row taps, though an avatar tap
                                // still reaches the listener.
                                if (clickedUser.getFuid() == -1) {
                                    return;
                                }
                                itemListener.onUserClick(clickedUser, view, adapterPosition);
                            }
                        }
                    }
                }
            });

            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        if (itemListener != null) {
                            TaggedValue value = (TaggedValue) getItem(adapterPosition);
                            UserBean user = (UserBean) value.payload;
                            if (user != null) {
                                itemListener.onAvatarClick(user, view, adapterPosition);
                            }
                        }
                    }
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        if (itemListener != null) {
                            TaggedValue value = (TaggedValue) getItem(adapterPosition);
                            UserBean user = (UserBean) value.payload;
                            if (user != null) {
                                // The listener gets the state before the flip, then the local flag
                                // is toggled and every row is redrawn without waiting for the
                                // request.
                                itemListener.onFollowClick(user, view, adapterPosition, user.isFollowing());
                                user.setIsFollowing(!user.isFollowing());
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Title row, whose text is the payload string and whose divider depends on position.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TtfTypeTextView titleText;
        public View dividerView;

        public TitleViewHolder(View view) {
            super(view);
            rootView = view;
            titleText = (TtfTypeTextView) view.findViewById(R.id.title_name);
            dividerView = view.findViewById(R.id.v_top_divider);
        }
    }

    /**
     * Callbacks for taps on user rows; FollowItemClickHandler implements them against the list
     * fragment.
     */
    public interface ItemListener {

        void onUserClick(UserBean userBean, View view, int position);

        void onFollowClick(UserBean userBean, View view, int position, boolean isFollow);

        void onAvatarClick(UserBean userBean, View view, int position);
    }
}
