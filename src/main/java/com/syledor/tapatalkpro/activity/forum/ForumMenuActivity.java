/*
 * onCreate starts from the forum that BaseActivity2 already holds, or else loads it by forumId. It
 * then flatMaps through ForumMenuMapper on an io thread and delivers the result on the main thread
 * to ForumMenuSubscriber. bindToLifecycle ties the chain to this activity, so a late result does
 * not reach a screen that has ended. buildMenuItems stores the forum and its status on the
 * activity as they arrive, and showFragment puts the chosen page into content_frame.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity2;
import app.forum.menu.ForumMenuMapper;
import app.forum.menu.ForumMenuSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one of the forum's menu screens on its own, chosen by the "menu_type" extra (13
 * conversations, 666 notifications, 2333 members), once the forum's status is loaded.
 */
public class ForumMenuActivity extends BaseActivity2 {

    public int menuType;
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_container);
        initToolbar(findViewById(R.id.toolbar));
        // 0 when the extra is missing.
        menuType = getIntent().getIntExtra("menu_type", 0);
        Observable<MelvodexForum> source = forum != null ? Observable.just(forum) : loadForum(forumId);
        source.flatMap(new ForumMenuMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ForumMenuSubscriber(this));
    }

    /** The forum's status, loaded and kept on the activity. */
    public Observable<ForumStatus> buildMenuItems(MelvodexForum loaded) {
        forum = loaded;
        // doOnNext stores each status on the activity before it passes downstream.
        return loadForumStatus(loaded).doOnNext(status -> forumStatus = status);
    }

    public void showFragment(Fragment fragment) {
        if (fragment == null || isFinishing()) {
            return;
        }
        // the screen is shown on its own, not in a pager: it is visible, so it loads
        fragment.setUserVisibleHint(true);
        // commitAllowingStateLoss lets the replace go through even when the async load ends after
        // the activity state was saved; in that case the change is not part of the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }
}
