/*
 * Hosts the forum login flow in content_frame. On a fresh start only, onCreate puts a
 * JoinForumFragment on fragmentStack with the forum id, account_info and user extras, and shows
 * it. showFragment hides every other stacked fragment. onBackPressed, also reached from the
 * toolbar's home button, pops the top fragment until only the first remains, then finishes. Both
 * LoadingHost interfaces are served by showing and hiding progressView.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.boiseriders.R;

import app.base.BaseActivity2;
import app.forum.join.JoinForumFragment;

import java.util.Stack;

/**
 * The forum's login screen (extra melvodex_forum_id): the login form (JoinForumFragment) and the
 * screens it opens (password reset, registration) on a stack; back goes to the previous one.
 * A successful login finishes it with RESULT_OK.
 */
public class ForumLoginActivity extends BaseActivity2 implements app.login.LoadingHost, app.forum.menu.LoadingHost {

    /**
     * The top of the stack is the fragment on screen and the bottom is the login form; each push
     * is followed by showFragment to keep this true.
     */
    public Stack<Fragment> fragmentStack = new Stack<>();
    public View progressView;

    /**
     * account_info carries the Serializable PrefetchAccountInfo, which onCreate reads back with
     * getSerializableExtra. The screen is started without a request code, so the caller gets no
     * result.
     */
    public static void start(Context context, int forumId, PrefetchAccountInfo accountInfo) {
        Intent intent = new Intent(context, ForumLoginActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("account_info", accountInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login_activity);
        progressView = findViewById(R.id.forum_login_progress);
        initToolbar(findViewById(R.id.toolbar));
        // Only on a fresh start: after a restore the fragment manager re-adds its fragments
        // itself, and adding here would put a second form on screen.
        if (savedInstanceState == null) {
            JoinForumFragment fragment = new JoinForumFragment();
            Bundle args = new Bundle();
            args.putInt("melvodex_forum_id", forumId);
            args.putSerializable("account_info", getIntent().getSerializableExtra("account_info"));
            args.putString("user", getIntent().getStringExtra("user"));
            fragment.setArguments(args);
            fragmentStack.push(fragment);
            showFragment(fragment);
        }
    }

    /** Shows the fragment, hiding the others of the stack. */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding instead of removing keeps each fragment's state for when back shows it again;
        // only fragments already added can be hidden.
        for (Fragment other : fragmentStack) {
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        // A pushed fragment not yet in the manager is added to content_frame; one already added is
        // only shown.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content_frame, fragment);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing;
        // invalidateOptionsMenu then rebuilds the menu for the fragment now on top.
        transaction.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // With two stacked fragments, for example, back removes the top one and shows the login
        // form again; with one, it closes the screen.
        if (fragmentStack.size() > 1) {
            Fragment top = fragmentStack.pop();
            getSupportFragmentManager().beginTransaction().remove(top).commitAllowingStateLoss();
            showFragment(fragmentStack.peek());
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
        // progressView is found in onCreate, so this and hideProgress must not run before that.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /** The forum menu's LoadingHost: setTabs starts the loading that refresh ends. */
    @Override
    public void setTabs(String... tabs) {
        showProgress();
    }

    @Override
    public void refresh() {
        hideProgress();
        invalidateOptionsMenu();
    }
}
