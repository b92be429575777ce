package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity2;
import app.core.StringUtils;
import app.follow.QuoteSender;
import app.post.action.ForumContext;
import app.post.action.PollVoteResponseHandler;
import app.thread.ui.PollAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Poll of a topic: options with their votes, and a Vote action while the poll takes votes.
 * Opened from the thread screen with the forum id and the topic.
 */
public class ThreadPollActivity extends BaseActivity2 {

    public static final int MENU_VOTE = 1;

    public Context context;
    public Topic topic;
    public Poll poll;
    public PollAdapter pollAdapter;
    public long endTime;
    public boolean canRevote;
    public RecyclerView recyclerView;

    public static void open(Activity activity, Integer forumId, Topic topic) {
        Intent intent = new Intent(activity, ThreadPollActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);
    }

    /** Marks the rows of a poll the user may change. */
    public static class PollOptionHandler implements PollAdapter.PollOptionListener {
        public final ThreadPollActivity owner;

        public PollOptionHandler(ThreadPollActivity owner) {
            this.owner = owner;
        }
    }

    /** Vote result; success is handled by PollVoteResponseHandler. */
    public static class VoteCallback implements ForumContext.ForumContextCallback {
        public final WeakReference<ThreadPollActivity> activityRef;

        public VoteCallback(ThreadPollActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void onVoteFailed(String error) {
            ThreadPollActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity, StringUtils.isEmpty(error) ? activity.getString(R.string.thread_poll_vote_failed) : error,
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the poll as reloaded after a vote. */
    public static class PollRefreshCallback implements QuoteSender.PollListener {
        public final WeakReference<ThreadPollActivity> activityRef;

        public PollRefreshCallback(ThreadPollActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPollLoaded(Topic topic, String method) {
            ThreadPollActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || topic.getPoll() == null) {
                return;
            }
            activity.topic.setPoll(topic.getPoll());
            activity.poll = topic.getPoll();
            // A new adapter: PollAdapter only ever sets its expired flag, never clears it.
            activity.pollAdapter = new PollAdapter(activity, activity.endTime, activity.poll);
            activity.pollAdapter.listener = new PollOptionHandler(activity);
            activity.recyclerView.setAdapter(activity.pollAdapter);
        }

        @Override
        public void onPollFailed(boolean isNetworkError, String errMessage, String method) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_poll);
        initToolbar(findViewById(R.id.toolbar));
        context = getApplicationContext();
        topic = (Topic) getIntent().getSerializableExtra("topic");
        if (topic == null || topic.getPoll() == null) {
            finish();
            return;
        }
        poll = topic.getPoll();
        setTitle(poll.getTitle());
        // The poll closes length seconds after the topic was created; length 0 means never.
        endTime = Long.valueOf(topic.getCreateTimestamp()) + poll.getLength();
        canRevote = poll.isCanRevoting();
        pollAdapter = new PollAdapter(this, endTime, poll);
        pollAdapter.listener = new PollOptionHandler(this);
        recyclerView = findViewById(R.id.poll_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pollAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (pollAdapter != null && pollAdapter.canVote && !pollAdapter.expired
                && (pollAdapter.canRevote || pollAdapter.hasNoVotes)) {
            menu.add(0, MENU_VOTE, 0, getString(R.string.thread_poll_vote))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == MENU_VOTE) {
            vote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the chosen options: their 1-based numbers in the poll, in list order.
     */
    public final void vote() {
        if (pollAdapter.selectedPositions.isEmpty()) {
            Toast.makeText(this, getString(R.string.thread_poll_choose_option), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> votes = new ArrayList<>();
        for (Integer position : pollAdapter.selectedPositions) {
            // The title row comes first, so adapter position n is option n.
            votes.add(String.valueOf(position));
        }
        ForumStatus status = forumStatus;
        ForumContext forumContext = new ForumContext(status, this);
        MelvodexEngine engine = new MelvodexEngine(new PollVoteResponseHandler(forumContext, votes, new VoteCallback(this)),
                status, context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(topic.getId());
        params.add(new ArrayList<Object>(votes));
        engine.callAsync("vote_poll", params);
    }
}
