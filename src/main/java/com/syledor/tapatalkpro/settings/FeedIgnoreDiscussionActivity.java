/*
 * Shows the discussions the user has hidden from the feed, loaded page by page from a web
 * endpoint. loadMore adds a "loading" marker row and posts the page number and page size. The
 * response handler is given the controller, whose listener forwards a page to onPageLoaded.
 * onPageLoaded drops the marker, appends the rows and advances the page. An empty or null page
 * marks the list as fully loaded.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import account.request.HttpClient;
import app.base.BaseActivity;
import app.feed.FeedIgnoreController;
import app.feed.FeedIgnoreResponseHandler;
import app.feed.menu.ActivityTrackerTask;
import app.forum.data.TextBundle;
import app.ui.settings.push.FeedIgnoreCallback;
import app.ui.settings.push.FeedIgnoreScrollListener;
import app.ui.settings.push.IgnoreDiscussionAdapter;
import app.ui.settings.push.IgnoreRemoveClickListener;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed settings: the discussions the user ignored in the feed, a page at a time; a tap offers to
 * undo the ignore.
 */
public class FeedIgnoreDiscussionActivity extends BaseActivity {

    /**
     * Turned into the final request URL by ForumUtils.buildUrl before each post.
     */
    public static final String IGNORE_LIST_URL = "https://apis.forumhub.example/api/feed/ignore_list";

    public Activity self;
    public RecyclerView listView;
    public View emptyView;
    public LinearLayoutManager layoutManager;
    public IgnoreDiscussionAdapter adapter;
    public FeedIgnoreController controller;
    /**
     * True from loadMore until the matching onPageLoaded.
     */
    public boolean loading;
    /**
     * Set once a page comes back empty or null, and never reset here.
     */
    public boolean allLoaded;
    /**
     * The next page to request, starting at 1; it only advances after a non-empty page arrives.
     */
    public int page = 1;

    /** Receives one page of ignored discussions, or null when the request failed. */
    public interface IgnoreListCallback extends FeedIgnoreController.FeedIgnoreListener {
        void onListLoaded(ArrayList<TextBundle> discussions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.feed_ignore_discussion_layout);
        setTitle(R.string.feed_ignore_discussion_title);
        listView = findViewById(R.id.feed_ignore_list);
        emptyView = findViewById(R.id.feed_ignore_empty);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new IgnoreDiscussionAdapter(this);
        adapter.listener = new FeedIgnoreCallback(this);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new FeedIgnoreScrollListener(this));
        controller = new FeedIgnoreController(this);
        // Forwards each delivered page to onPageLoaded.
        controller.listener = new IgnoreListCallback() {
            @Override
            public void onListLoaded(ArrayList<TextBundle> discussions) {
                onPageLoaded(discussions);
            }
        };
        // The first page is requested as soon as the screen is built.
        loadMore();
    }

    /** Requests the next page; the footer shows while it loads. */
    public void loadMore() {
        loading = true;
        // A plain string serves as the footer row, so the adapter's item list mixes it with
        // TextBundle rows.
        adapter.getItems().add("loading");
        adapter.notifyDataSetChanged();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Pages hold 20 items. A short page does not end loading; only an empty or null one does.
        params.put("per_page", 20);
        new HttpClient(this).post(ForumUtils.buildUrl(this, IGNORE_LIST_URL), params, new FeedIgnoreResponseHandler(controller));
    }

    public void onPageLoaded(ArrayList<TextBundle> discussions) {
        loading = false;
        // remove(Object) drops one "loading" marker. Each loadMore adds one, so a single call per
        // response keeps them paired.
        adapter.getItems().remove("loading");
        // Example: page 1 returns 20 items, so page becomes 2 and the rows are appended. A later
        // null (failed) or empty page sets allLoaded, and page stays at its value.
        if (discussions == null || discussions.isEmpty()) {
            allLoaded = true;
        } else {
            page++;
            adapter.getItems().addAll(discussions);
        }
        adapter.notifyDataSetChanged();
        // Checked after the marker is removed, so the empty view shows only when no discussion
        // rows exist at all.
        boolean empty = adapter.getItems().isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** The menu of one ignored discussion: undo the ignore. */
    public static AlertDialog createDiscussionDialog(FeedIgnoreDiscussionActivity activity, TextBundle discussion) {
        // The actions are built before the menu is handed to the dialog as its list adapter; a tap
        // goes to IgnoreRemoveClickListener with this discussion.
        ActivityTrackerTask menu = new ActivityTrackerTask(activity, ActivityTrackerTask.MENU_FOR_TOPIC_DEFAULT, null,
                ActivityTrackerTask.ignoreDiscussionChannel);
        menu.buildActionList();
        return new AlertDialog.Builder(activity)
                .setTitle(discussion.summary)
                .setAdapter(menu, new IgnoreRemoveClickListener(activity, menu, discussion))
                .create();
    }
}
