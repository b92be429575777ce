/*
 * Runs one forum moderation call for a topic or a set of posts, chosen by the intent's action
 * number. onCreate reads the action, topic and posts, then shows one of three layouts: a subforum
 * list for a topic move, a bare submit button for a post merge, or a target-id field with submit
 * for the rest. Every path goes through params and call into MelvodexEngine. The answer lands in
 * onModerated, which either closes the screen with a result code for the caller or stays open and
 * shows the failure text.
 */
package com.syledor.tapatalkpro.forum.moderator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity2;
import app.endless.Analytics;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Moves or merges what a moderator picked, by "select_forum_action": 2 moves the topic to a
 * subforum chosen from the list (m_move_topic), 4 merges the topic into the topic id entered
 * (m_merge_topic), 3 moves the posts ("post_list" or "post") to the topic id entered
 * (m_move_post), 5 merges the posts into the first one (m_merge_post). The forum refuses
 * anyone but a moderator; its message is shown as it comes.
 */
public class ModerateActivity extends BaseActivity2 {

    /**
     * Read from "select_forum_action", defaulting to 2. It picks the layout, the title, the remote
     * method, and the result code sent back.
     */
    public int action;
    public Topic topic;
    /**
     * Posts from "post_list" and "post" are combined. Non-PostData entries in the list are
     * skipped, so the order is the list's order followed by the single post.
     */
    public ArrayList<PostData> posts = new ArrayList<>();
    public List<Sytaria> subforums = new ArrayList<>();
    public ListView listView;
    public EditText targetInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderate);
        initToolbar(findViewById(R.id.toolbar));
        action = getIntent().getIntExtra("select_forum_action", 2);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        Object list = getIntent().getSerializableExtra("post_list");
        if (list instanceof List) {
            for (Object o : (List) list) {
                if (o instanceof PostData) posts.add((PostData) o);
            }
        }
        if (getIntent().getSerializableExtra("post") instanceof PostData) {
            posts.add((PostData) getIntent().getSerializableExtra("post"));
        }
        listView = findViewById(R.id.moderate_list);
        targetInput = findViewById(R.id.moderate_target);
        View submit = findViewById(R.id.moderate_submit);
        // The title reads Move for actions 2 and 3, and Merge for anything else.
        setTitle(action == 2 || action == 3 ? R.string.move : R.string.moderation_topic_dialog_merge);
        // Action 2 hides the field and button, so a tap on a list row is the only trigger. Action
        // 5 needs no target. Every other action uses the typed target; only 4 merges the topic,
        // and all the rest move posts.
        if (action == 2) {
            targetInput.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            showSubforums();
        } else if (action == 5) {
            listView.setVisibility(View.GONE);
            targetInput.setVisibility(View.GONE);
            submit.setOnClickListener(v -> mergePosts());
        } else {
            listView.setVisibility(View.GONE);
            submit.setOnClickListener(v -> {
                String target = targetInput.getText().toString().trim();
                // A target that is blank after trimming only shows a toast, and no call is made.
                if (target.isEmpty()) {
                    Toast.makeText(this, R.string.moderate_target_empty, Toast.LENGTH_SHORT).show();
                } else if (action == 4) {
                    call("m_merge_topic", params(topic.getId(), target));
                } else {
                    movePosts(target);
                }
            });
        }
    }

    /** The forum's subforums (not categories), from the cached tree. */
    public void showSubforums() {
        subforums.clear();
        List<String> names = new ArrayList<>();
        if (forumStatus != null) {
            // Sytaria rows from the cache for this forum are walked in ascending order. Categories
            // and the topic's own forum are dropped, so a topic can't be moved to where it already
            // is.
            for (Sytaria s : TkForumDaoCore.getSytariaDao().fetchDataWithOrderAsc(forumStatus.getForumId())) {
                if (!Boolean.TRUE.equals(s.isCategory()) && (topic == null || !s.getSytariaId().equals(topic.getForumId()))) {
                    subforums.add(s);
                    names.add(s.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // A list position indexes subforums directly, because names and subforums are filled in
        // the same loop and stay aligned.
        listView.setOnItemClickListener((parent, view, position, id) ->
                call("m_move_topic", params(topic.getId(), subforums.get(position).getSytariaId())));
    }

    public void movePosts(String targetTopicId) {
        // Each post gets its own m_move_post call, and each answer reaches onModerated separately.
        for (PostData post : posts) {
            call("m_move_post", params(post.getPostId(), targetTopicId));
        }
    }

    public void mergePosts() {
        // At least two posts are needed. For posts 11, 12 and 15 the call gets "11,12,15" and the
        // target 11: the first post is both in the list and the one kept.
        if (posts.size() < 2) {
            Toast.makeText(this, R.string.moderate_merge_needs_two, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (PostData post : posts) {
            if (ids.length() > 0) ids.append(',');
            ids.append(post.getPostId());
        }
        call("m_merge_post", params(ids.toString(), posts.get(0).getPostId()));
    }

    /**
     * Packs the values into the positional parameter list the engine takes, in the given order.
     */
    public static ArrayList<Object> params(Object... values) {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : values) list.add(v);
        return list;
    }

    /** Runs one moderation call; success closes with RESULT_OK (902 for moved posts), a refusal shows its text. */
    public void call(String method, ArrayList<Object> params) {
        // Without forumStatus nothing is sent and no message is shown.
        if (forumStatus == null) {
            return;
        }
        new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                onModerated(response);
            }
        }, forumStatus, this, null).callAsync(method, params);
    }

    public void onModerated(EngineResponse response) {
        // Only a HashMap answer is read. Success needs "result" to be exactly Boolean TRUE, so a
        // missing or non-boolean value counts as a failure.
        HashMap map = response != null && response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null;
        if (map != null && Boolean.TRUE.equals(map.get("result"))) {
            Toast.makeText(this, R.string.moderate_done, Toast.LENGTH_SHORT).show();
            if (topic != null && (action == 2 || action == 4)) {
                // the topic lists (EventTopicRemover) drop the moved or merged topic
                Analytics.postTopicEvent(action == 2 ? "com.syledor.tapatalkpro.activity|moderate_move"
                        : "com.syledor.tapatalkpro.activity|moderate_merge", topic.getId());
            }
            // the thread drops moved posts on 902 (ThreadFragment.onActivityResult)
            setResult(action == 3 ? 902 : Activity.RESULT_OK, getIntent());
            finish();
        } else {
            // The failure text is chosen in this order: a non-empty byte[] result_text, decoded
            // with the platform charset; then the engine's error message; then the generic failure
            // string.
            Object text = map == null ? null : map.get("result_text");
            String message = text instanceof byte[] && ((byte[]) text).length > 0 ? new String((byte[]) text)
                    : response != null && response.getErrorMessage() != null ? response.getErrorMessage()
                    : getString(R.string.moderate_failed);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
