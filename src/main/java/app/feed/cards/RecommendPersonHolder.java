/*
 * Shows a card that lists recommended people, with a follow button on each row and a follow-all
 * button. The constructor only wires views and leaves the card in its placeholder state. The
 * binding code must fill users, create and attach adapter, and set showForum and forumStatus,
 * because the inner PersonAdapter and both click paths read these shared public fields directly.
 * Following a person changes the UserBean flag at once and then calls notifyDataSetChanged, so
 * every row rebinds from the changed flags while the request runs in the background.
 */
package app.feed.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.base.view.FollowButton;

import app.award.ParseResult;
import app.base.BaseActivity;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.endless.AdHelper;
import app.feed.FollowUserHelper;
import app.follow.FollowRequest;
import app.follow.ProfileFollowChecker;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RecommendPersonHolder extends RecyclerView.ViewHolder {

  public TextView titleView;
  public TextView selectAllButton;
  public View blankView;
  public ImageView moreActionIcon;
  public RecyclerView recyclerView;
  public PersonAdapter adapter;
  /**
   * Holds the Activity passed to the constructor. The row click casts it back to Activity and the
   * follow click casts it to BaseActivity, so the host must also be a BaseActivity.
   */
  public Context activity;
  public boolean isLightTheme;
  public boolean isMyProfile;
  public ArrayList<UserBean> users;
  public boolean showForum;
  public ForumStatus forumStatus;
  public View placeholderView;

  public RecommendPersonHolder(Activity context, View itemView, boolean isMyProfile) {
    super(itemView);
    this.activity = context;
    // The theme is read once here; the title color, the more-action icon and every row's palette
    // follow this value.
    isLightTheme = DeviceUtils.isLightTheme(context);
    this.isMyProfile = isMyProfile;
    recyclerView = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
    titleView = itemView.findViewById(R.id.google_trending_group_title);
    titleView.setTextColor(
        isLightTheme
            ? androidx.core.content.ContextCompat.getColor(activity, R.color.text_black_3b)
            : androidx.core.content.ContextCompat.getColor(activity, R.color.all_white));
    selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
    moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
    blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
    blankView.setVisibility(View.GONE);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    selectAllButton.setVisibility(View.VISIBLE);
    moreActionIcon.setVisibility(View.VISIBLE);
    moreActionIcon.setImageResource(
        isLightTheme ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
    ColorUtils.applyThemeStyle(activity, selectAllButton);
    selectAllButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Joins the ids of all listed users. When the result is empty there is nothing to
            // follow, and the tap does nothing.
            String followIds = AdHelper.joinUserIds(users);
            if (!StringUtils.isEmpty(followIds)) {
              FollowUserHelper followUserHelper = new FollowUserHelper(activity);
              // One request follows every listed user. Its callback ignores the result, and the
              // flags below are set without waiting for it.
              followUserHelper.followUsers(
                  followIds,
                  new FollowUserHelper.FollowCallback() {
                    @Override
                    public void onResult(ApiResponse result) {}
                  });
              for (UserBean u : users) {
                u.setIsFollowing(true);
              }
              // Hiding the button after one use keeps the card from sending a second follow-all.
              // adapter is used without a null check, so it must be attached before this button
              // can be tapped.
              selectAllButton.setVisibility(View.GONE);
              adapter.notifyDataSetChanged();
            }
          }
        });

    blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
    placeholderView = itemView.findViewById(R.id.placeholder_card);
    itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
    itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);

    // Final constructor state: only the placeholder shows, and the more-action icon made visible
    // above is hidden again.
    recyclerView.setVisibility(View.GONE);
    blankView.setVisibility(View.GONE);
    moreActionIcon.setVisibility(View.GONE);
    placeholderView.setVisibility(View.VISIBLE);
  }

  /**
   * Reads the enclosing holder's users, showForum, isMyProfile and forumStatus at bind time, so a
   * change to those fields takes effect on the next notify.
   */
  public class PersonAdapter extends RecyclerView.Adapter<PersonHolder> {

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(activity);
      View view = inflater.inflate(R.layout.layout_person_item, parent, false);
      return new PersonHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
      UserBean bean = users.get(position);

      ForumUtils.loadImage(bean.getForumAvatarUrl(), holder.avatarView, holder.defaultAvatarRes);

      holder.usernameView.setText(bean.getForumUsername());

      // The forum name appears only when showForum is set and the list is not on the user's own
      // profile. On the own profile it is always hidden.
      if (showForum && !isMyProfile) {
        holder.forumNameView.setVisibility(View.VISIBLE);
        holder.forumNameView.setText(bean.getForumName());
      } else {
        holder.forumNameView.setVisibility(View.GONE);
      }

      ForumUtils.setBadgeVisibility(
          bean, holder.tapaUserImage, holder.vipLhView, holder.vipImage, holder.vipPlusView);
      // Reset to visible on each bind because a recycled row may have been hidden by the
      // logged-out case below.
      holder.followButton.setVisibility(View.VISIBLE);

      // On the user's own profile with a forumStatus, the profile checker decides the follow state
      // from the forum id, the parsed user id and the person's fuid, and the button is hidden when
      // logged out. In every other case, including the own profile without forumStatus, the local
      // follow-user store decides.
      if (isMyProfile && forumStatus != null) {
        if (forumStatus.isLogin()) {
          holder.followButton.setFollow(
              ProfileFollowChecker.isFollowing(
                  forumStatus.getId(),
                  ColorUtils.parseUserId(forumStatus.getUserId()),
                  bean.getFuid()));
        } else {
          holder.followButton.setVisibility(View.GONE);
        }
      } else {
        holder.followButton.setFollow(TkForumDaoCore.getFollowUserDao().isFollowing(bean));
      }
    }

    @Override
    public int getItemCount() {
      // users must be non-null once the adapter is attached, because the count reads it directly.
      return users.size();
    }
  }

  public class PersonHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public FollowButton followButton;
    public TextView usernameView;
    public TextView forumNameView;
    public ImageView vipImage;
    public ImageView tapaUserImage;
    public View vipLhView;
    public View vipPlusView;
    public View dividerView;

    /**
     * Theme-dependent avatar resource that is handed to ForumUtils.loadImage on every bind.
     */
    public int defaultAvatarRes;

    public PersonHolder(View itemView) {
      super(itemView);
      avatarView = itemView.findViewById(R.id.person_item_avatar);
      followButton = itemView.findViewById(R.id.person_item_follow);
      usernameView = itemView.findViewById(R.id.person_item_username);
      vipImage = itemView.findViewById(R.id.person_item_vip_img);
      forumNameView = itemView.findViewById(R.id.person_item_forum_name);
      tapaUserImage = itemView.findViewById(R.id.person_item_tapauser_img);
      vipLhView = itemView.findViewById(R.id.vip_lh);
      vipPlusView = itemView.findViewById(R.id.vip_plus);
      dividerView = itemView.findViewById(R.id.person_item_divider);

      // The follow button starts hidden, and onBindViewHolder shows it again on each bind.
      followButton.setVisibility(View.GONE);
      tapaUserImage.setVisibility(View.GONE);
      // The palette and default avatar are fixed when the row is created. Rows already created
      // keep them if isLightTheme changes.
      if (isLightTheme) {
        itemView.setBackgroundColor(activity.getResources().getColor(R.color.text_white));
        usernameView.setTextColor(activity.getResources().getColor(R.color.black_1c1c1f));
        dividerView.setBackgroundColor(activity.getResources().getColor(R.color.grey_dcdc));
        defaultAvatarRes = R.drawable.default_avatar;
      } else {
        itemView.setBackgroundColor(activity.getResources().getColor(R.color.black_1c1c1f));
        usernameView.setTextColor(activity.getResources().getColor(R.color.text_white));
        dividerView.setBackgroundColor(activity.getResources().getColor(R.color.background_black_3e));
        defaultAvatarRes = R.drawable.default_avatar_dark;
      }

      itemView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // A row tapped while it is being removed or laid out has no adapter position and is
              // ignored, which also keeps users.get from receiving -1.
              int curPos = getAdapterPosition();
              if (curPos == RecyclerView.NO_POSITION) return;
              UserBean bean = users.get(curPos);
              Activity hostActivity = (Activity) activity;
              int fid = bean.getFid();
              // open the forum profile of the user through the app's own deep link
              OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
              // The intent's URI uses the app's package name as its scheme, followed by the path
              // profile/view_forum_profile.
              Intent intent = new Intent("android.intent.action.VIEW");
              intent.setData(
                  Uri.parse(
                      hostActivity.getApplicationContext().getPackageName()
                          + "://profile/view_forum_profile"));
              // The forum id is sent twice, once inside params and once as its own extra.
              params.forumId = fid;
              intent.putExtra("melvodex_forum_id", fid);
              params.userId = String.valueOf(bean.getFuid());
              params.userName = bean.getForumUsername();
              params.avatarUrl = bean.getForumAvatarUrl();
              params.fromCard = true;
              intent.putExtra("forum_profile", params);
              // Nothing here sets requestCode, so it holds ProfileParams' default. A non-zero
              // value starts the profile for a result, and zero starts it plainly.
              int requestCode = params.requestCode;
              if (requestCode != 0 && hostActivity != null) {
                hostActivity.startActivityForResult(intent, requestCode);
              } else {
                hostActivity.startActivity(intent);
              }
            }
          });

      followButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              int curPos = getAdapterPosition();
              if (curPos == RecyclerView.NO_POSITION) return;
              UserBean bean = users.get(curPos);
              // do request
              FollowRequest request = new FollowRequest(activity, forumStatus == null ? null : forumStatus.melvodexForum);
              Observable<ParseResult> observable;
              // The flag is flipped before the request is sent, so the rebind below shows the new
              // state at once.
              if (bean.isFollowing()) {
                bean.setIsFollowing(false);
                observable = request.unfollow(bean);
              } else {
                bean.setIsFollowing(true);
                observable = request.follow(bean, false);
              }

              // The request runs on the io scheduler and is bound to the activity lifecycle, which
              // needs the host to be a BaseActivity. The subscriber ignores the result and any
              // error, and nothing here restores the flag on failure.
              observable
                  .subscribeOn(Schedulers.io())
                  .compose(((BaseActivity) activity).bindToLifecycle())
                  .subscribe(
                      new Subscriber<ParseResult>() {
                        @Override
                        public void onNext(ParseResult response) {}

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}
                      });

              // Rebinds every row, not only this one, right after the flag change and before the
              // request completes.
              adapter.notifyDataSetChanged();
            }
          });
    }
  }
}
