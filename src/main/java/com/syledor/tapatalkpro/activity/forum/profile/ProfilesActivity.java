/*
 * Shows one forum member's profile. onCreate takes the parcelled "forum_profile" params, or builds
 * them from separate extras, and settles the user id and name. On a first creation it then loads
 * the forum and its status before adding ProfileFragment. Success and failure both end in
 * showProfile, so the profile appears even when the forum could not be loaded. switchTo and
 * showFragment push further pages onto the back stack, and onActivityResult forwards results to a
 * ProfileFragment that is showing.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder;

import account.request.ForumFetcher;
import app.base.BaseActivity2;
import app.profile.adapter.ProfileFragment;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A forum user's profile (opened by OpenForumProfileBuilder's view_forum_profile link): loads the
 * forum's status, then shows ProfileFragment; the user's posts and the profile editor replace it
 * on the back stack.
 */
public class ProfilesActivity extends BaseActivity2 {

    /** Hears the forum the profile belongs to (null when it is not known). */
    public interface ProfileActivityCallback extends ForumFetcher.LoadMarker {
        void onForumLoaded(MelvodexForum forum);
    }

    public OpenForumProfileBuilder.ProfileParams params;
    public int forumId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);
        initToolbar(findViewById(R.id.toolbar));
        // The parcelled params win; the separate extras are read only when they are missing.
        params = getIntent().getParcelableExtra("forum_profile");
        if (params == null) {
            // Built from the same keys that ProfileFragment later receives; the forum id is 0 when
            // absent.
            params = new OpenForumProfileBuilder.ProfileParams();
            params.forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
            params.userId = getIntent().getStringExtra("userId");
            params.username = getIntent().getStringExtra("username");
            params.avatarUrl = getIntent().getStringExtra("avatar_url");
        }
        // Runs for either source of params, and only when no id was given but url is set.
        if (params.userId == null && params.url != null) {
            // who-reacted rows and a PM's sender put the member's id in userName and the name in url
            params.userId = params.userName;
            params.username = params.url;
        }
        // Taken after the params are settled, since both the loads and the fragment arguments use
        // it.
        forumId = params.forumId;
        // On recreation the restored fragment is kept and the forum is not loaded again.
        if (savedInstanceState != null) {
            return;
        }
        loadForum(forumId)
                .flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(MelvodexForum forum) {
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
                        // A failed load still shows the profile, unlike the password screen, which
                        // closes.
                        showProfile();
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        forumStatus = status;
                        // The profile's pages (the user's topics) load through this forum.
                        forum = status.melvodexForum;
                        showProfile();
                    }
                });
    }

    void showProfile() {
        // Skips the commit once the activity is finishing or after onSaveInstanceState, where a
        // commit would throw.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("melvodex_forum_id", forumId);
        bundle.putString("userId", params.userId);
        // Prefers username and falls back to userName, so either field can supply the name.
        bundle.putString("username", params.username != null ? params.username : params.userName);
        bundle.putString("avatar_url", params.avatarUrl);
        // Always set to true; nothing here checks the member's state.
        bundle.putBoolean("is_approved", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.profiles_container, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ban screen the profile's menu started (request 500) reports back here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.profiles_container);
        // Results are forwarded here only while a ProfileFragment is in the container; after
        // switchTo has replaced it with another page, they are not passed on.
        if (fragment instanceof ProfileFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows another page of the profile (the user's posts) above this one. */
    public void switchTo(Fragment fragment) {
        // addToBackStack makes the back key return to the previous page instead of closing the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.profiles_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Same as switchTo.
     */
    public void showFragment(Fragment fragment) {
        switchTo(fragment);
    }
}
