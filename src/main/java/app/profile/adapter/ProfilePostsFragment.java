/*
 * Shows one forum user's topics and replies in a single list that can be refreshed by pulling.
 * onActivityCreated reads the user's id and name from the arguments and loads the cached forum
 * status. With that status it builds the adapter and runs loadPosts; later pulls run loadPosts
 * again. loadPosts sends two calls through one request. Its single listener adds each answer's
 * rows and counts down the shared pending field, so the list knows when both answers are in.
 */
package app.profile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.feed.UserTopicsRequest;
import app.lifecycle.BaseFragment;
import ui.topic.list.ProfileTopicAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A user's posts, opened from the profile's post count: the user's topics (get_user_topic) and the
 * user's replies (get_user_reply_post) in one list, which a row opens. Pull-to-refresh asks again.
 */
public class ProfilePostsFragment extends BaseFragment {

    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ProfileTopicAdapter adapter;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public View progressView;
    public String userId;
    public String username;
    /** Answers still to come of the running load: the two calls answer in either order. */
    public int pending = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied, and the
        // view is not attached here.
        View rootView = inflater.inflate(R.layout.startpost_layout, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // A pull during a running load, or before the forum's status is in, only stops the spinner.
        refreshLayout.setOnRefreshListener(() -> {
            if (pending > 0 || adapter == null) {
                refreshLayout.setRefreshing(false);
            } else {
                loadPosts();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        refreshLayout.setColorSchemeResources(ColorUtils.getRefreshColors());
        // A missing argument gives null, and loadPosts then leaves that value out of the call
        // arguments.
        userId = (String) getArguments().getSerializable("tag_string_userid");
        username = (String) getArguments().getSerializable("tag_string_username");
        // The adapter only exists once the status arrives. If loading the status fails, only the
        // progress view is hidden and the adapter stays null, so every later pull just stops the
        // spinner.
        activity.loadForumStatusCached(activity.forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(status -> {
                    forumStatus = status;
                    adapter = new ProfileTopicAdapter(activity, forumStatus, listView);
                    listView.setAdapter(adapter);
                    loadPosts();
                }, e -> progressView.setVisibility(View.GONE));
    }

    /** Asks for the user's topics and replies; each answer adds its rows, and none at all shows "No replies yet". */
    public void loadPosts() {
        // Set before either call goes out. This makes the listener's countdown reach 0 only on the
        // second answer, whichever call it belongs to.
        pending = 2;
        // Old rows are dropped at the start, so a refresh replaces the list rather than appending
        // to it.
        adapter.getItems().clear();
        UserTopicsRequest request = new UserTopicsRequest(activity, forumStatus);
        // One listener serves both calls. Each answer adds its stickyTopics, and the list is
        // redrawn after every answer, not only after the last one.
        request.listener = (UserTopicsRequest.UserTopicsListener) result -> {
            pending--;
            adapter.getItems().addAll(result.stickyTopics);
            // Only the last answer stops the spinner and hides progress. For example, topics
            // arrive first (2→1) and rows appear; replies arrive next (1→0) and loading ends.
            if (pending == 0) {
                refreshLayout.setRefreshing(false);
                progressView.setVisibility(View.GONE);
                if (adapter.getItems().isEmpty()) {
                    // The placeholder is added only when both answers brought nothing, so it never
                    // sits among real rows.
                    adapter.getItems().add(new NoTopicView());
                }
            }
            adapter.notifyDataSetChanged();
        };
        // username as UTF-8 bytes, then userId, each left out when empty (as UserTopicsFragment sends them)
        List<Object> args = new ArrayList<>();
        if (username != null && !username.equals("")) {
            args.add(username.getBytes(StandardCharsets.UTF_8));
        }
        if (userId != null && !userId.equals("")) {
            args.add(userId);
        }
        // Both calls share the same args list. A user with neither name nor id sends two calls
        // with an empty argument list.
        request.engine.call("get_user_topic", args);
        request.engine.call("get_user_reply_post", args);
    }
}
