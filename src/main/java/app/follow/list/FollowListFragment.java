/*
 * Shows a paged list of users in a RecyclerView: followers or following of an account id,
 * followers or following of a forum profile, or the likers of a blog post. onActivityCreated reads
 * its arguments from saved state or the intent, builds the adapter, then calls loadFollowList.
 * loadFollowList picks a request by list type and sends every result through one callback that
 * fills the adapter. Follow, unfollow and block results arrive through onActivityResult and
 * ForumEvent. They patch rows via updateFollowState and adjust itemCount and followCount, which go
 * back to the caller in the result intent and to UserStats on pause.
 */
package app.follow.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.base.BaseActivity;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.ForumStatusManager;
import app.core.StringUtils;
import app.forum.data.TaggedValue;
import app.lifecycle.BaseFragment;
import app.model.link.UserStats;
import app.follow.FollowUserRepository;
import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.UserListCallbackMode1;
import account.request.UserListCallbackMode3;
import account.request.UserListCallbackMode2;
import account.request.UserListLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowListFragment extends BaseFragment {
    
    public View rootView;
    public BaseActivity activity;
    public FollowListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public FollowListHelper helper;

    /**
     * 1-based page for the next request; loadFollowList sends it as the page parameter, and the
     * load callback clears the adapter only when it is 1.
     */
    public int page = 1;
    public FollowListType followListType;

    /**
     * Count shown in the title as " (n)"; it drops by one for each unfollow or block handled here,
     * and for a following list it is written to UserStats on pause.
     */
    public int itemCount;
    public int targetUid;
    /**
     * Forum user id of the signed-in account, taken from the cached forum status and then from the
     * followed forum when one exists; compared with targetUid to tell whether a forum list is the
     * user's own.
     */
    public int currentUserId;

    public boolean hideFollow;
    public UserStats followCountStore;
    public MelvodexForum melvodexForum;
    
    public String likerAuids;
    public int forumId;
    public ForumStatus forumStatus;
    public int targetAuid;
    public String blogId;
    /**
     * Returned to the caller through the result intents; followCount drops by one when a blocked
     * user's row is removed in onEvent.
     */
    public int followCount = 0;
    public int followerCount = 0;

    public FollowListFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(com.boiseriders.R.layout.layout_follow_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) this.getActivity();
        // Saved state wins over intent extras, so a recreated fragment keeps the list it was
        // showing; both sources use the keys written in onSaveInstanceState.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            bundle = activity.getIntent().getExtras();
        } else bundle = null;

        if (bundle != null) {
            followListType = (FollowListType) bundle.getSerializable("follow_list_type");
            itemCount = bundle.getInt("follow_list_item_count", 0);
            targetAuid = bundle.getInt("follow_list_auid", 0);
            blogId = bundle.getString("tag_string_blogid");
            targetUid = bundle.getInt("follow_list_uid", 0);
            forumId = bundle.getInt("melvodex_forum_id", 0);
            // The forum and its cached status are looked up again from the id rather than saved,
            // and either may be null; the forum branches of loadFollowList handle a null status.
            melvodexForum = ForumManager.ForumFollowConfig.INSTANCE.getForumByIdValue(forumId);
            forumStatus = ForumStatusManager.InstanceHolder.INSTANCE.getCachedStatus(forumId);
            hideFollow = bundle.getBoolean("tag_boolean_hide_follow", false);
            selfUsername = bundle.getString("self_forum_username", "");
            likerAuids = bundle.getString("tag_liker_auids", "");

            if (followListType == null) {
                followListType = FollowListType.AUID_PROFILE_FOLLOWERS;
            }

            if (forumStatus != null && currentUserId == 0) {
                currentUserId = ColorUtils.parseId(forumStatus.getUserId());
            }
            // The followed forum's user id overrides the one from the status when both exist.
            if (melvodexForum != null) {
                currentUserId = melvodexForum.getUserIdInt();
            }
            // With no target account given, the list shows the signed-in account.
            if (targetAuid == 0) {
                targetAuid = UserSession.getInstance().getAuid();
            } else {
                UserSession.getInstance().getAuid();
            }
        }
        helper = new FollowListHelper(activity);
        followCountStore = UserStats.getInstance(activity);
        setHasOptionsMenu(true);
        
        recyclerView = (RecyclerView) rootView.findViewById(com.boiseriders.R.id.follow_list_lv);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(activity, forumStatus);
        adapter.allowTapaUsername = hideFollow;
        recyclerView.setAdapter(adapter);

        // Only paged list types get the load-more listener; the blog liker request carries no page
        // parameter.
        if (followListType != FollowListType.BLOG_LIKER_LIST)
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(FollowListFragment.this));
        adapter.viewMode = currentUserId;
        adapter.listType = followListType;
        adapter.itemListener = new FollowItemClickHandler(FollowListFragment.this);

        pendingLoad = false;
        // A header card left in the adapter is dropped before the first load, so page 1 starts
        // from the loading indicator alone.
        if (adapter.getItems().contains(adapter.headerCard)) {
            adapter.getItems().remove(adapter.headerCard);
            adapter.notifyDataSetChanged();
        }

        page = 1;
        this.helper = helper == null? (new FollowListHelper(activity)) : helper;
        adapter.addFullScreenLoading();
        // When the forum list belongs to the signed-in user, FollowListFetcher also runs on an io
        // thread. Its results go to FollowListSubscriber on the main thread, tied to the activity
        // lifecycle through bindToLifecycle.
        if (targetUid == currentUserId) {
            Observable.create(new FollowListFetcher(FollowListFragment.this),
                    Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(new FollowListSubscriber(FollowListFragment.this));
        }
        loadFollowList();
        updateTitle();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) this.getResources().getDimension(com.boiseriders.R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }


    public boolean loading = false;
    public boolean pendingLoad = false;

    /**
     * Builds one request for followListType and the current page and sets loading until the shared
     * callback runs. Example, a followers list with page 2 and targetAuid 123: the built API url
     * gets "&target_au_id=123&page=2&per_page=30" appended.
     */
    public final void loadFollowList() {
        int requestPage = 1;
        loading = true;
        // The target is copied into a final local so the following-list lambda can capture it.
        final int auid = targetAuid;
        final FollowListHelper.FollowListCallback callback = new FollowListHelper.FollowListCallback() {
            @Override
            public void onFollowListLoaded(List<UserBean> datas) {
                // Page 1 replaces whatever is shown; later pages are appended after the existing
                // rows.
                if (page == 1) {
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
                boolean isDataEmpty = ForumUtils.isCollectionEmpty(datas);
                adapter.removeMelvodexLoading();
                adapter.removeFullScreenLoading();
                loading = false;
                // The empty card appears only for an empty first page, so an empty later page just
                // ends the list.
                if (isDataEmpty && page == 1) {
                    adapter.showCard("follow_list");
                }
                adapter.addUsers(datas);
            }
        };
        UserListLoader loader = new UserListLoader(helper.context);
        switch (followListType) {
            case AUID_PROFILE_FOLLOWERS: {
                FollowListForwarder followerCallback = new FollowListForwarder(callback);
                // The followers request needs a positive account id; with 0 no request is sent.
                if (auid > 0 && loader.context != null) {
                    loader.listener = followerCallback;
                    if (page > 0) {
                        requestPage = page;
                    }
                    String url = ForumUtils.buildApiUrl(loader.context, "https://api.forumhub.example/api/user/follower/list");
                    if (auid > 0) {
                        url = url + "&target_au_id=" + auid;
                    }
                    String pagedUrl = requestPage > 0 ? url + "&page=" + requestPage + "&per_page=30" : url;
                    new OkTkAjaxAction(loader.context).request(pagedUrl, new UserListCallbackMode3(loader));
                }
                break;
            }
            case AUID_PROFILE_FOLLOWING: {
                // Following results pass through saveFollowers, which stores them locally when the
                // target is the signed-in account before calling back.
                UserListLoader.UserListListener followingCallback = users -> FollowListHelper.saveFollowers(auid, callback, users);
                // This branch still requests when auid is 0, leaving target_au_id off the url.
                if (loader.context != null) {
                    loader.listener = followingCallback;
                    if (page > 0) {
                        requestPage = page;
                    }
                    String url = ForumUtils.buildApiUrl(loader.context, "https://api.forumhub.example/api/user/following/list");
                    if (auid > 0) {
                        url = url + "&target_au_id=" + auid;
                    }
                    String pagedUrl = requestPage > 0 ? url + "&page=" + requestPage + "&per_page=30" : url;
                    new OkTkAjaxAction(loader.context).request(pagedUrl, new UserListCallbackMode2(loader));
                }
                break;
            }
            case FORUM_PROFILE_FOLLOWERS:
                // Without a cached forum status nothing can be requested, so the callback gets
                // null at once to remove the loading indicators and clear loading.
                if (forumStatus == null) {
                    callback.onFollowListLoaded(null);
                    break;
                }
                // Requests page `page`, 30 per page, for targetUid, passing the viewer's forum
                // user id; work runs on io and the result returns on the main thread.
                new FollowUserRepository(helper.context).getFollowerList(forumStatus.getId(), targetUid, forumStatus.melvodexForum.getUserIdInt(), page, 30)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ForumFollowersSubscriber(helper, callback));
                break;
            case FORUM_PROFILE_FOLLOWING:
                if (forumStatus == null) {
                    callback.onFollowListLoaded(null);
                    break;
                }
                new FollowUserRepository(helper.context).getFollowingList(forumStatus.getId(), targetUid, forumStatus.melvodexForum.getUserIdInt(), page, 30)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ForumFollowingSubscriber(helper, callback));
                break;
            case BLOG_LIKER_LIST: {
                // fid comes from an int, so it is never empty; the request depends on a context
                // and a non-empty blogId, and all likers come in one unpaged request.
                String fid = String.valueOf(forumId);
                ForumListForwarder likerCallback = new ForumListForwarder(callback);
                if (loader.context != null && !StringUtils.isEmpty(fid) && !StringUtils.isEmpty(blogId)) {
                    loader.listener = likerCallback;
                    String url = ForumUtils.buildApiUrl(loader.context, "https://api.forumhub.example/api/firebase/list_blog_liker")
                            + "&fid=" + fid + "&blog_id=" + blogId;
                    new OkTkAjaxAction(loader.context).request(url, new UserListCallbackMode1(loader));
                }
                break;
            }
        }
    }

    /**
     * Title is the list's label plus the count when positive; e.g. itemCount 12 on a following
     * list gives the following string followed by " (12)". A null type falls back to followers, as
     * in setup.
     */
    public final void updateTitle() {
        if (followListType == null) followListType = FollowListType.AUID_PROFILE_FOLLOWERS;
        String title = "";
        switch (followListType) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                title = this.getString(com.boiseriders.R.string.followers);
                break;
            case FORUM_PROFILE_FOLLOWING:
            case AUID_PROFILE_FOLLOWING:
                title = this.getString(com.boiseriders.R.string.following);
                break;
            case BLOG_LIKER_LIST:
                title = this.getString(com.boiseriders.R.string.like_list_title);
        }
        if (itemCount > 0) {
            title = title + " (" + itemCount + ")";
        }
        activity.setTitle(title);
    }
    
    public String selfUsername;

    /** What the list screen hands back: the follow changes made here. */
    public Intent getResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("follow_count", followCount);
        intent.putExtra("follower_count", followerCount);
        return intent;
    }

    /**
     * Applies a follow, unfollow or block made on another screen to the matching row, matched
     * first by account id and then by forum uid; each pass changes only its first match. Rows are
     * removed only on the signed-in user's own following lists; elsewhere only the row's following
     * flag is set.
     */
    public void updateFollowState(String authorAuid, String authoruid, boolean follow, boolean isBlock) {
        if (adapter == null) {
            return ;
        }
        boolean shouldUpdateList = false;
        // Own list: account-id lists compare the target with the session account, forum lists
        // compare it with the forum user id.
        if (this.followListType == FollowListType.AUID_PROFILE_FOLLOWING || this.followListType == FollowListType.AUID_PROFILE_FOLLOWERS) {
            if (targetAuid  == UserSession.getInstance().getAuid()) {
                shouldUpdateList = true;
            }
        } else if (this.followListType == FollowListType.FORUM_PROFILE_FOLLOWERS|| this.followListType == FollowListType.FORUM_PROFILE_FOLLOWING) {
            if (targetUid == currentUserId) {
                shouldUpdateList = true;
            }
        }
        ArrayList<Object> users = adapter.getItems();
        if (shouldUpdateList) {
            // On the user's own following list a block or unfollow means the user no longer
            // belongs there, so the row goes; a follow only updates the flag.
            if (this.followListType == FollowListType.AUID_PROFILE_FOLLOWING || this.followListType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                for (int i = 0; i < users.size(); i++) {
                    TaggedValue value = users.get(i) instanceof TaggedValue ? (TaggedValue) users.get(i) : null;
                    UserBean user = value != null && value.payload instanceof UserBean ? (UserBean) value.payload : null;
                    if (user != null && user.getAuid() != 0) {
                        int auid = ColorUtils.parseId(authorAuid);
                        if (user.getAuid() == auid) {
                            if (isBlock) {
                                adapter.getItems().remove(i);
                            } else if (!follow) {
                                adapter.getItems().remove(i);
                            } else user.setIsFollowing(follow);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                for (int i = 0; i < users.size(); i++) {
                    TaggedValue value = users.get(i) instanceof TaggedValue ? (TaggedValue) users.get(i) : null;
                    UserBean user = value != null && value.payload instanceof UserBean ? (UserBean) value.payload : null;
                    if (user != null && user.getFuid() != 0) {
                        int uid = ColorUtils.parseId(authoruid);
                        if (user.getFuid() == uid) {
                            if (isBlock) {
                                adapter.getItems().remove(i);
                            } else if (!follow) {
                                adapter.getItems().remove(i);
                            } else user.setIsFollowing(follow);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Own following lists stop here; own followers lists and other users' lists fall
                // through to the flag-only update.
                return ;
            }
        }

        for (int i = 0; i < users.size(); i++) {
            TaggedValue value = users.get(i) instanceof TaggedValue ? (TaggedValue) users.get(i) : null;
            UserBean user = value != null && value.payload instanceof UserBean ? (UserBean) value.payload : null;
            if (user != null && user.getAuid() != 0) {
                int auid = ColorUtils.parseId(authorAuid);
                if (user.getAuid() == auid) {
                    user.setIsFollowing(follow);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        for (int i = 0; i < users.size(); i++) {
            TaggedValue value = users.get(i) instanceof TaggedValue ? (TaggedValue) users.get(i) : null;
            UserBean user = value != null && value.payload instanceof UserBean ? (UserBean) value.payload : null;
            if (user != null && user.getFuid() != 0) {
                int uid = ColorUtils.parseId(authoruid);
                if (user.getFuid() == uid) {
                    user.setIsFollowing(follow);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns the changed counts under the tag_ keys, then closes the screen.
        if (Integer.valueOf(android.R.id.home).equals(item.getItemId())) {
            activity.setResult(Activity.RESULT_OK, buildResultIntent());
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followCount);
        intent.putExtra("tag_follower_count", followerCount);
        return intent;
    }

    @Override
    public void onPause() {
        super.onPause();
        // For a following list, the adjusted item count becomes the stored following count; the
        // update message is posted only when the value changed.
        if (followListType == FollowListType.AUID_PROFILE_FOLLOWING) {
            if (itemCount != followCountStore.getFollowingCount()) {
                followCountStore.setFollowingCount(itemCount);
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
            }
        } else if (followListType == FollowListType.AUID_PROFILE_FOLLOWERS && followerCount != 0) {
            followCountStore.setFollowingCount(followCountStore.getFollowingCount() + followerCount);
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows may have changed while paused, so the adapter redraws when the screen returns.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1: a block or an unfollow lowers itemCount and refreshes the title, e.g. 10
        // becomes 9 shown as " (9)"; a follow only updates the row.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isblockuser = data.getBooleanExtra("tag_isblock_user", false);
                String fauid = data.getStringExtra("tag_block_auid");
                String fuid = data.getStringExtra("tag_block_uid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isblockuser) {
                    itemCount--;
                    updateFollowState(fauid, fuid, false, isblockuser);
                    updateTitle();
                } else {
                    if (!isFollow) {
                        itemCount--;
                        updateTitle();
                    }
                    updateFollowState(fauid, fuid, isFollow, isblockuser);
                }
            }
        } else if (requestCode == 2) {
            // Request 2: a block lowers itemCount without refreshing the title; otherwise only the
            // row state changes.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isblockuser = data.getBooleanExtra("tag_isblock_user", false);
                String fauid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String fuid = data.getStringExtra("tag_block_uid");
                if (isblockuser) {
                    itemCount--;
                    updateFollowState(fauid, fuid, false, isblockuser);
                } else updateFollowState(fauid, fuid, isFollow, isblockuser);
            }
        }
    }

    @Override
    public void onEvent(ForumEvent event) {
        if (event == null) return;
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(event.getValue())) {
            // The update message reloads the current page only while the activity is not resumed.
            if (adapter != null && !activity.resumed) {
                loadFollowList();
            }
        } else if ("com.syledor.tapatalkpro.activity|block_melvodex_user".equals(event.getValue())) {
            if (adapter != null && (followListType == FollowListType.AUID_PROFILE_FOLLOWERS || followListType == FollowListType.AUID_PROFILE_FOLLOWING)) {
                // ttid is the blocked account id, compared with each row's account id; only the
                // first matching row is removed.
                int ttid = (int) event.getData().get("ttid");
                int destinationIndex = -1;

                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i) instanceof TaggedValue) {
                        TaggedValue value = (TaggedValue) adapter.getItems().get(i);
                        if (value.payload instanceof UserBean) {
                            UserBean userBean = (UserBean) value.payload;
                            if (userBean.getAuid() == ttid) {
                                destinationIndex  = i;
                                break;
                            }
                        }
                    }
                }
                if (destinationIndex != -1) {
                    if (followListType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                        followCount--;
                    } else if (followListType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        followCount--;
                    }
                    itemCount--;
                    adapter.getItems().remove(destinationIndex);
                    // notifyItemRemoved lets the RecyclerView animate just the removed row instead
                    // of redrawing every row.
                    adapter.notifyItemRemoved(destinationIndex);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onActivityCreated; the forum objects and currentUserId are not
        // saved and are rebuilt from forumId.
        outState.putSerializable("follow_list_type", followListType);
        outState.putInt("follow_list_item_count", itemCount);
        outState.putInt("melvodex_forum_id", forumId);
        outState.putString("tag_string_blogid", blogId);
        outState.putInt("follow_list_uid", targetUid);
        outState.putInt("follow_list_auid", targetAuid);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putString("self_forum_username", selfUsername);
        outState.putString("tag_liker_auids", likerAuids);

    }
}
