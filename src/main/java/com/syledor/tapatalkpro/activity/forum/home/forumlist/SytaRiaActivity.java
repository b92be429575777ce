/*
 * The static start methods resolve a subforum from a status, a cached name, a link or an id, and
 * they all end in start, which puts the forum id and the Sytaria into the intent. onCreate shows
 * the subforum only on a fresh create; after recreation it takes the fragment that the fragment
 * manager restored. openSytaria sends a protected subforum through SytariaFollowAction's login
 * first, with loginDialogShown as a one-time guard. showSytaria replaces content_frame with a new
 * SytariaFragment that carries the subforum and the forum id, and loadSytaria uses it to move to a
 * child subforum in place.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity2;
import app.core.ColorUtils;
import sytaria.view.SytariaFollowAction;
import sytaria.view.SytariaFragment;

/**
 * One subforum: its child subforums and its topic list (sytaria.view.SytariaFragment), opened
 * with the extras "melvodex_forum_id" and "sytaria".
 */
public class SytaRiaActivity extends BaseActivity2 {

    /**
     * The subforum shown; loadSytaria replaces it when the user moves to a child.
     */
    public Sytaria sytaria;
    public Fragment sytariaFragment;
    /** Set while the password prompt of a protected subforum is up. */
    public boolean loginDialogShown;

    /** Lets SytariaFollowAction close this screen, or ask again, after a protected-subforum login. */
    public static class NavigationCallback implements SytariaFollowAction.SytariaCallback {
        public final SytaRiaActivity activity;
        public final Sytaria sytaria;

        public NavigationCallback(SytaRiaActivity activity, Sytaria sytaria) {
            this.activity = activity;
            this.sytaria = sytaria;
        }
    }

    public static void start(Context context, ForumStatus forumStatus, Sytaria sytaria) {
        // forumStatus must be non-null; its melvodexForum supplies the id.
        start(context, forumStatus.melvodexForum, sytaria);
    }

    public static void start(Context context, MelvodexForum forum, Sytaria sytaria) {
        Intent intent = new Intent(context, SytaRiaActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("sytaria", sytaria);
        context.startActivity(intent);
    }

    /** Opens the cached subforum of that name (the followed-groups list knows only names). */
    public static void start(Context context, MelvodexForum forum, String sytariaName) {
        // A name that is not in the local cache opens nothing.
        Sytaria found = TkForumDaoCore.getSytariaDao().fetchDataWithSytariaName(forum.getId(), sytariaName);
        if (found != null) {
            start(context, forum, found);
        }
    }

    /** Opens the subforum a link points at ("...?f=12" or a bare id). */
    public static void open(Activity activity, MelvodexForum forum, String url) {
        String id = url;
        // Example: a link containing "?f=12" gives the id 12, and "forum_id=" or "fid=" work the
        // same way. With no match, the whole url is tried as the id, and a null url is matched as
        // empty text.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&](?:f|forum_id|fid)=(\\d+)").matcher(url == null ? "" : url);
        if (m.find()) {
            id = m.group(1);
        }
        // Only an id that parses above 0, or exactly "0", is opened; anything else is ignored.
        if (ColorUtils.parseForumId(id) > 0 || "0".equals(id)) {
            openSytaRia(activity, forum, id);
        }
    }

    public static void openSytaRia(Context context, MelvodexForum forum, String sytariaId) {
        Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forum.getId(), sytariaId);
        // When the subforum is missing from the cache, a bare Sytaria carrying only the two ids is
        // built so the screen can still open; its name is not set here.
        if (sytaria == null) {
            sytaria = new Sytaria();
            sytaria.setSytariaId(sytariaId);
            sytaria.setMelvodexForumId(String.valueOf(forum.getId()));
        }
        start(context, forum, sytaria);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_container);
        initToolbar(findViewById(R.id.toolbar));
        sytaria = (Sytaria) getIntent().getSerializableExtra("sytaria");
        if (sytaria != null) {
            setTitle(sytaria.getName());
        }
        // Skipped on recreation, so the fragment the fragment manager restored is kept rather than
        // replaced.
        if (savedInstanceState == null) {
            openSytaria(sytaria);
        } else {
            sytariaFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The poll the subforum's new-topic button started (request 2) reports back here.
        if (sytariaFragment != null) {
            sytariaFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows another subforum of the same forum in place (a child tapped in the list). */
    public void loadSytaria(String sytariaId, boolean addToBackStack) {
        // Uses the loaded forumStatus when there is one, and otherwise the cached subforum for
        // this forum's id; an unknown id changes nothing.
        Sytaria next = forumStatus != null ? forumStatus.getForumById(this, sytariaId)
                : TkForumDaoCore.getSytariaDao().fetchSytaria(forumId, sytariaId);
        if (next == null) {
            return;
        }
        sytaria = next;
        setTitle(next.getName());
        showSytaria(next, addToBackStack);
    }

    /** A protected subforum asks for its password first (SytariaFollowAction), others show at once. */
    public void openSytaria(Sytaria item) {
        // The login is offered at most once per activity, because nothing in this class resets
        // loginDialogShown. Later calls, and any protected subforum opened without a forumStatus,
        // show the fragment directly.
        if (item != null && Boolean.TRUE.equals(item.isProtected()) && forumStatus != null && !loginDialogShown) {
            loginDialogShown = true;
            SytariaFollowAction action = new SytariaFollowAction(this, forumStatus);
            // The callback carries this activity and the subforum, so the action can report back
            // about that subforum.
            action.navigator = new NavigationCallback(this, item);
            action.open(item);
            return;
        }
        showSytaria(item);
    }

    public void showSytaria(Sytaria item) {
        showSytaria(item, false);
    }

    private void showSytaria(Sytaria item, boolean addToBackStack) {
        // If construction throws Fragment.InstantiationException, nothing is shown and
        // sytariaFragment keeps its earlier value.
        try {
            sytariaFragment = new SytariaFragment();
        } catch (Fragment.InstantiationException e) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("sytaria", item);
        args.putInt("melvodex_forum_id", forumId);
        sytariaFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sytariaFragment);
        // With addToBackStack, Back pops to the previous subforum's fragment instead of closing
        // the screen.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
