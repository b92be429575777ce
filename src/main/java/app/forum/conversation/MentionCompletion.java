/*
 * Ties an EditText's text watcher to a search and a popup. After each edit, typedMention finds the
 * @name at the cursor; a new name starts a search_user call whose results change mentionUsers, and
 * the adapter's observer shows or dismisses the popup. A click on a row goes to insertMention,
 * which swaps the typed name for the member's name.
 */
package app.forum.conversation;

import android.app.Activity;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.ForumStatusManager;
import app.tokenview.FilterableAdapter;
import ui.topic.list.UserAutoCompleteAdapter;

/**
 * @mention in a composer's body (PM, topic, reply): an @name typed at the cursor offers the forum's
 * members of that name (search_user, through MentionSuggestionCallback) below the editor; a pick
 * completes the name. Holds the screen weakly.
 */
public class MentionCompletion implements MentionSuggestionCallback.MentionTarget {
    public final WeakReference<Activity> activityRef;
    public final EditText input;
    public final int forumId;
    /**
     * Shared with mentionAdapter since construction, so results reach the popup only by changing
     * this list in place.
     */
    public ArrayList<UserBean> mentionUsers = new ArrayList<>();
    public ArrayList<UserBean> localMentionUsers = new ArrayList<>();
    public FilterableAdapter mentionAdapter;
    public CharSequence mentionQuery = "";
    public ListPopupWindow mentionPopup;

    public MentionCompletion(Activity activity, EditText input, int forumId) {
        this.activityRef = new WeakReference<>(activity);
        this.input = input;
        this.forumId = forumId;
        mentionAdapter = new UserAutoCompleteAdapter(activity, mentionUsers, forumId);
        // the filter posts its results to the thread that makes it: the main thread
        mentionAdapter.getFilter();
        mentionPopup = new ListPopupWindow(activity);
        mentionPopup.setAnchorView(input);
        mentionPopup.setAdapter(mentionAdapter);
        // Rows are cast to UserBean, so the adapter must hold only members.
        mentionPopup.setOnItemClickListener((parent, view, position, id) -> insertMention((UserBean) mentionAdapter.getItem(position)));
        mentionAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Shows the popup only when there are results and the screen is not closing.
                if (mentionAdapter.getCount() > 0 && !activity.isFinishing()) mentionPopup.show();
            }

            @Override
            public void onInvalidated() {
                mentionPopup.dismiss();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the cursor after the edit, so the query matches the text as it now stands.
                String query = typedMention(s, input.getSelectionStart());
                if (query == null) {
                    mentionQuery = "";
                    mentionPopup.dismiss();
                } else if (!query.equals(mentionQuery.toString())) {
                    searchMention(query);
                }
            }
        });
    }

    /** The name typed after an @ up to the cursor, or null when the cursor is not in one. */
    public static String typedMention(CharSequence text, int cursor) {
        // Walks back from the character before the cursor until it meets an @ or whitespace. For
        // "hi @bob" with the cursor at 7, the walk stops at 3, and 7-3=4 ≥ 2 gives "bob". A bare
        // "@" (cursor-at = 1), a word without an @, or cursor 0 (at = -1) gives null. In "foo@bar"
        // the walk stops at the inner @ and gives "bar".
        int at = cursor - 1;
        while (at >= 0 && text.charAt(at) != '@' && !Character.isWhitespace(text.charAt(at))) at--;
        if (at < 0 || text.charAt(at) != '@' || cursor - at < 2) return null;
        return text.subSequence(at + 1, cursor).toString();
    }

    /** MentionSuggestionCallback puts the members found into mentionUsers and filters mentionAdapter. */
    public void searchMention(String query) {
        mentionQuery = query;
        ForumStatus forumStatus = ForumStatusManager.obtainCache(forumId);
        // mentionQuery is already set here, so when this returns early the same text will not
        // retry until the name changes.
        if (forumStatus == null || activityRef.get() == null) return;
        MentionSuggestionCallback callback = new MentionSuggestionCallback(forumStatus, activityRef.get());
        callback.mentionTarget = this;
        callback.query = query;
        ArrayList params = new ArrayList();
        // The query is sent as bytes in the platform default charset.
        params.add(query.getBytes());
        new MelvodexEngine(callback, forumStatus, activityRef.get(), null).callAsync("search_user", params);
    }

    /** Replaces the typed @name with the picked member's. */
    public void insertMention(UserBean user) {
        Editable text = input.getText();
        int cursor = input.getSelectionStart();
        String query = typedMention(text, cursor);
        // The @name is recomputed at the current cursor; if the cursor has moved off it, the pick
        // is ignored.
        if (query == null) return;
        // For "hi @bo" with the cursor at 6 and the member Bob, characters 4 to 6 become "Bob ",
        // which gives "hi @Bob ". The @ is kept, and the trailing space ends the mention, so with
        // the cursor after it the watcher finds no name and dismisses the popup.
        text.replace(cursor - query.length(), cursor, user.getForumUserDisplayNameOrUserName() + " ");
    }
}
