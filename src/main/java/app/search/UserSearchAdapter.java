/*
 * RecyclerView adapter for user search results: each row shows the avatar, user name and follow
 * state, with the info view hidden. Clicks arrive through onItemClick. A tap on the follow control
 * syncs follow state and hands the result to FollowResultSubscriber, and a tap elsewhere opens the
 * user's forum profile through a VIEW intent. Both click paths cast the listener to
 * UserClickDelegate to reach the fragment's activity and forum status.
 */
package app.search;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity2;
import app.core.DeviceUtils;
import app.endless.ItemClickListener;
import app.follow.ProfileFollowChecker;
import app.util.ForumUtils;
import rx.android.schedulers.AndroidSchedulers;

public class UserSearchAdapter extends RecyclerView.Adapter implements ItemClickListener {

    public BaseActivity2 activity;
    public LayoutInflater inflater;
    /**
     * The fragment and its subscribers fill and clear this list directly, and they must call a
     * notify method afterwards.
     */
    public List<UserBean> users;
    public boolean isLightTheme;
    public UserClickListener listener;
    public boolean showAvatar;
    public ForumStatus forumStatus;

    public UserSearchAdapter(BaseActivity2 activity, UserClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        isLightTheme = DeviceUtils.isLightTheme(activity);
        showAvatar = true;
        forumStatus = this.activity.getForumStatus();
        users = new ArrayList<>();
        this.listener = listener;
        // getItemId returns the position, so ids follow the row index, e.g. the third row always
        // has id 2.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same person layout, and the adapter passes itself as the holder's
        // ItemClickListener.
        return new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false)
                , isLightTheme, showAvatar, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonViewHolder vh = (PersonViewHolder) holder;
        UserBean user = users.get(position);
        ForumUtils.loadAvatar(user.getForumAvatarUrl(), vh.avatarImage, vh.avatarPlaceholder);
        vh.nameText.setText(user.getForumUsername());
        ForumUtils.bindFollowState(user, vh.followButton, vh.followIcon, vh.followText, vh.followProgress);
        vh.infoView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onItemClick(View v, int position) {
        UserBean userBean = users.get(position);
        // The follow control is recognised by its view id; any other view id in the row opens the
        // profile.
        if (v.getId() == R.id.person_item_follow) {
            UserClickDelegate delegate = (UserClickDelegate) listener;
            SearchUserFragment fragment = delegate.fragment;
            // Subscribes and observes on the main thread, and the stream is bound to the
            // activity's lifecycle.
            ProfileFollowChecker.syncFollowState(fragment.activity, fragment.forumStatus, userBean)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(delegate.fragment.activity.bindToLifecycle())
                    .subscribe(new FollowResultSubscriber(delegate, position));
        } else {
            SearchUserFragment fragment = ((UserClickDelegate) listener).fragment;
            BaseActivity2 host = fragment.activity;
            int forumId = fragment.forumStatus.getId();
            OpenForumProfileBuilder.ProfileParams params =
                    new OpenForumProfileBuilder.ProfileParams();
            Intent intent = new Intent("android.intent.action.VIEW");
            // The data URI uses the app's package name as its scheme, with a fixed profile path
            // after it.
            intent.setData(Uri.parse(host.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            params.forumId = forumId;
            intent.putExtra("melvodex_forum_id", forumId);
            params.userId = String.valueOf(userBean.getFuid());
            params.username = userBean.getForumUsername();
            params.isMelvodexProfile = false;
            intent.putExtra("forum_profile", params);
            // A nonzero request code from the params launches the profile for a result; zero
            // launches it normally.
            int requestCode = params.requestCode;
            if (requestCode != 0) {
                host.startActivityForResult(intent, requestCode);
            } else {
                host.startActivity(intent);
            }
            MelvodexTracker.getInstance().trackEventField("Forum Search: Search Result Click", "Type", "User");
        }
    }

    public interface UserClickListener {
    }
}
