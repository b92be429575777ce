/*
 * Lets the user edit a topic's title and, when the forum status allows prefix editing, pick a new
 * prefix from a spinner, then submits both in the background. onCreate reads the cached
 * ForumStatus and the topic from the intent, fills the title field and hides the spinner.
 * loadPrefixes then fetches the subforum's prefix list off the main thread. handleExtras stores
 * that list in the shared prefixes field, which applyPrefix and selectedPrefixId both read, so it
 * must run before them. The Submit menu item calls save, which sends the trimmed title and chosen
 * prefix id through RenameTopicCall.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity;
import app.core.ForumStatusManager;
import app.core.StringUtils;
import app.forum.search.SearchResultParser;
import app.forum.topic.ui.EditPrefixResultFunc;
import app.forum.topic.ui.PrefixLoadFunc;
import app.forum.topic.ui.PrefixResultSubscriber;
import app.forum.topic.ui.RenameTitleSubscriber;
import app.forum.topic.ui.RenameTopicCall;
import app.forum.topic.ui.ShowLoadingAction;
import app.forum.topic.ui.ShowLoadingRetryAction;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Renames a topic (m_rename_topic) and, where the forum lets prefixes be edited, changes its
 * prefix. The new title goes back to the caller as "new_title" (request code 2007).
 */
public class EditTitlePrefixActivity extends BaseActivity {

    /**
     * Request code that start() passes to startActivityForResult, so the caller's onActivityResult
     * can tell this result apart.
     */
    public static final int REQUEST_RENAME = 2007;
    /**
     * Item id of the Submit menu entry; onOptionsItemSelected matches it to call save.
     */
    public static final int MENU_SAVE = 1002;

    public Activity activity;
    public ForumStatus forumStatus;
    public Topic topic;
    public String topicId;
    public String currentPrefix;
    /** The subforum requires a prefix. */
    public boolean requirePrefix;
    /**
     * Each map is one prefix keyed by prefix_id, prefix_name and prefix_display_name, whose values
     * may be String or byte[], hence text(). It starts empty, so applyPrefix and selectedPrefixId
     * do nothing before a load.
     */
    public ArrayList<HashMap<String, Object>> prefixes = new ArrayList<>();

    public EditText titleView;
    public Spinner prefixSpinner;
    public ProgressBar loadingView;

    /**
     * The forum id is used to look up the cached ForumStatus, and the topic travels as a
     * Serializable extra.
     */
    public static void start(Activity activity, int forumId, Topic topic) {
        Intent intent = new Intent(activity, EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("topic", topic);
        activity.startActivityForResult(intent, REQUEST_RENAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.layout_edit_title_prefix);
        titleView = findViewById(R.id.edit_topic_title);
        prefixSpinner = findViewById(R.id.edit_topic_prefix);
        loadingView = findViewById(R.id.edit_topic_loading);
        // A missing extra yields id 0; a null cache entry ends the screen just below.
        forumStatus = ForumStatusManager.obtainCache(getIntent().getIntExtra("melvodex_forum_id", 0));
        topic = (Topic) getIntent().getSerializableExtra("topic");
        if (forumStatus == null || topic == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            finish();
            // The return keeps the lines below from dereferencing a null status or topic.
            return;
        }
        topicId = topic.getId();
        currentPrefix = topic.getPrefix();
        setTitle(R.string.rename_topic);
        titleView.setText(topic.getTitle());
        titleView.setSelection(titleView.getText().length());
        // The spinner stays hidden until prefixes are applied; while it is hidden,
        // selectedPrefixId returns null, so save sends no prefix.
        prefixSpinner.setVisibility(View.GONE);
        if (forumStatus.getCanEditPrefix()) loadPrefixes();
    }

    /** Reads the subforum's prefixes (get_topic), then the topic's current prefix. */
    public void loadPrefixes() {
        final String forumId = topic.getForumId();
        final Context context = getApplicationContext();
        Observable.<EngineResponse>create(emitter -> {
            MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    // The single get_topic response is emitted and the stream completes right
                    // away.
                    emitter.onNext(response);
                    emitter.onCompleted();
                }
            }, forumStatus, context, new SearchResultParser(forumStatus));
            ArrayList<Object> params = new ArrayList<>();
            params.add(forumId);
            params.add(0);
            params.add(0);
            engine.callAsync("get_topic", params);
        }, Emitter.BackpressureMode.BUFFER)
                .map(new EditPrefixResultFunc(this))
                .flatMap(new PrefixLoadFunc(this, topicId))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new ShowLoadingAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new PrefixResultSubscriber(this));
    }

    /** Keeps the subforum's prefixes; true when there are any to choose from. */
    public Boolean handleExtras(ArrayList<HashMap<String, Object>> extras) {
        // A null list becomes an empty one, so the later isEmpty checks never dereference null.
        prefixes = extras == null ? new ArrayList<>() : extras;
        return !prefixes.isEmpty();
    }

    /** Fills the prefix picker and selects the topic's current prefix (by name or id). */
    public void applyPrefix(String prefix) {
        if (prefixes.isEmpty()) return;
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        // When a prefix is optional, row 0 is the "no prefix" entry, which shifts every prefix
        // down by one row.
        if (!requirePrefix) names.add(getString(R.string.compose_no_prefix));
        for (HashMap<String, Object> p : prefixes) {
            String name = text(p.get("prefix_display_name"));
            if (StringUtils.isEmpty(name)) name = text(p.get("prefix_name"));
            // selected takes names.size() before the add, which is the row this prefix is about to
            // occupy. For example, with an optional prefix, ids 5 and 7, and prefix "7", the match
            // lands on row 2. With no match, row 0 stays selected, and a later match overrides an
            // earlier one.
            if (StringUtils.isNotEmpty(prefix) && (prefix.equals(name) || prefix.equals(text(p.get("prefix_id"))))) {
                selected = names.size();
            }
            names.add(name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prefixSpinner.setAdapter(adapter);
        prefixSpinner.setSelection(selected);
        prefixSpinner.setVisibility(View.VISIBLE);
    }

    public static String text(Object o) {
        // byte[] values are decoded with the platform default charset.
        if (o instanceof byte[]) return new String((byte[]) o);
        return o == null ? "" : o.toString();
    }

    /** The chosen prefix id, or "" for none. */
    public String selectedPrefixId() {
        // A null result means no prefix picker was shown at all, which is different from "" for
        // the none row.
        if (prefixSpinner.getVisibility() != View.VISIBLE || prefixes.isEmpty()) return null;
        // This undoes the row shift from applyPrefix. With the optional none row, position 2 gives
        // index 1, and position 0 gives -1, which returns "".
        int index = prefixSpinner.getSelectedItemPosition() - (requirePrefix ? 0 : 1);
        return index < 0 || index >= prefixes.size() ? "" : text(prefixes.get(index).get("prefix_id"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SAVE, 0, getString(R.string.submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void save() {
        // Trimming makes a whitespace-only title count as empty, so it is rejected before any
        // request is made.
        String title = titleView.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(this, getString(R.string.compose_title_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String prefixId = selectedPrefixId();
        // A null id stays null; otherwise the id is passed as its default-charset bytes. The
        // threading matches loadPrefixes: the call starts on io, while the loading action and the
        // results run on the main thread.
        Observable.create(new RenameTopicCall(this, topicId, title, prefixId == null ? null : prefixId.getBytes()),
                Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new ShowLoadingRetryAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RenameTitleSubscriber(this, topicId, title));
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
