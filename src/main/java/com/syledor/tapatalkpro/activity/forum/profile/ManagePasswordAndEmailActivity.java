/*
 * Hosts one account page for the forum named by the "melvodex_forum_id" extra. start, or its alias
 * launch, passes the forum id and the mode. onCreate reads the mode and acts only on a first
 * creation. If the forum status is already known it shows the page at once; otherwise it loads the
 * forum and then its status on an io thread and shows the page on the main thread. Any load error
 * closes the activity.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity2;
import app.profile.adapter.SignInRequest;
import app.profile.adapter.UpdateEmailFragment;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A forum account's password or email. Mode 1 changes the email (UpdateEmailFragment); modes 0
 * (change) and 2 (reset) go through the forum's password reset (SignInRequest).
 */
public class ManagePasswordAndEmailActivity extends BaseActivity2 {
    public static final int MODE_CHANGE_PASSWORD = 0;
    public static final int MODE_UPDATE_EMAIL = 1;
    public static final int MODE_RESET_PASSWORD = 2;

    public int mode;

    public static void start(Activity activity, int forumId, int mode) {
        Intent intent = new Intent(activity, ManagePasswordAndEmailActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, int forumId, int mode) {
        start(activity, forumId, mode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);
        initToolbar(findViewById(R.id.toolbar));
        // A missing or unknown mode gets the password page, since showPage tests only for
        // MODE_UPDATE_EMAIL.
        mode = getIntent().getIntExtra("mode", MODE_CHANGE_PASSWORD);
        // After recreation the fragment manager restores the page already added, so nothing is
        // loaded or replaced again.
        if (savedInstanceState != null) {
            return;
        }
        if (forumStatus != null) {
            showPage();
            return;
        }
        loadForum(forumId)
                .flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(MelvodexForum forum) {
                        // The status load needs the forum record, so the two loads run one after
                        // the other.
                        return loadForumStatus(forum);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No message is shown; the screen just closes.
                        finish();
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        forumStatus = status;
                        showPage();
                    }
                });
    }

    void showPage() {
        // The result may arrive after the activity began finishing or saved its state, and
        // committing a transaction after the state is saved throws.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Fragment page = mode == MODE_UPDATE_EMAIL ? new UpdateEmailFragment() : new SignInRequest();
        getSupportFragmentManager().beginTransaction().replace(R.id.profiles_container, page).commit();
    }
}
