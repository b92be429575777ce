package com.syledor.tapatalkpro.forum.thread;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity2;
import app.thread.ui.ThreadFragment;

/**
 * Thread screen. Opened with the "&lt;package&gt;://thread/view_topic" link and the
 * "forum_thread_params" extra (or the older topic extras, which ThreadFragment reads from the
 * intent); it hosts one ThreadFragment.
 */
public class ThreadActivity extends BaseActivity2 {

    public Fragment threadFragment;
    public View containerView;
    public TextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        initToolbar(findViewById(R.id.toolbar));
        containerView = findViewById(R.id.thread_container);
        errorView = findViewById(R.id.thread_error_view);
        if (savedInstanceState == null) {
            OpenThreadBuilder$ThreadParams params = getIntent().getParcelableExtra("forum_thread_params");
            threadFragment = new ThreadFragment();
            if (params != null) {
                Bundle args = new Bundle();
                args.putParcelable("forum_thread_params", params);
                threadFragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.thread_container, threadFragment).commit();
        } else {
            threadFragment = getSupportFragmentManager().findFragmentById(R.id.thread_container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply, edit and delete screens are started from this activity; the thread handles their results.
        // Requests the fragment started itself (index in the upper bits) reached it through super already.
        if (threadFragment != null && (requestCode & 0xffff0000) == 0) {
            threadFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes the thread's own way, as its toolbar's home does (a pushed thread opens its forum).
        if (keyCode == KeyEvent.KEYCODE_BACK && threadFragment != null) {
            ((ThreadFragment) threadFragment).navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the post list with the error text, when the thread's forum could not be loaded.
     */
    public void showErrorView() {
        containerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
