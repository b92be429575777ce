/*
 * Resolves which forum a screen belongs to from its launch intent, the followed-forum config and
 * the cached forum status, then paints the toolbar, status bar and app bar in that forum's theme
 * colours. onCreate fills the shared fields forum, forumId, forumStatus and host, and later
 * callbacks and theme calls read them, so those calls depend on onCreate having run. Status loads
 * go through ForumStatusManager and then forumStatusObservable, which writes each emitted status
 * back into forumStatus, bound to the activity lifecycle. Forum update events edit the held forum
 * in place, and onStop can queue a background task that caches the current status.
 */
package app.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.google.android.material.appbar.AppBarLayout;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.util.ForumManager;
import app.lifecycle.LifecycleActivity;
import account.request.ForumFetcher;
import app.sync.tasks.BaseTask;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ForumStatusManager;
import app.core.ForumThemeHelper;
import app.core.TaskExecutor;
import app.core.ThemedActivity;
import app.endless.Analytics;
import app.endless.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseActivity2 extends BaseActivity implements ThemedActivity {

    /**
     * Forum shown by this screen. A followed forum with the same id replaces the intent's copy, or
     * the cached status supplies one. It stays null when none of these yields a forum.
     */
    public MelvodexForum forum;
    /**
     * Forum id, 0 when unknown. onCreate sets it to forum.getId() whenever a forum was found from
     * the intent or the followed config.
     */
    public int forumId;
    /**
     * Set to this in onCreate. Every theme colour lookup passes host, so toolbar and status bar
     * calls made before onCreate pass null.
     */
    public BaseActivity2 host;
    /**
     * Counts permission results delivered to this activity, whether granted or not.
     */
    public int permissionRequests = 0;
    /**
     * When true, onStop queues a ForumStatusTask that caches the current status. Subclasses can
     * clear it to skip that.
     */
    public boolean cancelOnStop = true;
    public boolean isLoading;
    public boolean hasActionBar = true;

    /**
     * Read from the status cache in onCreate and overwritten by every subscription to
     * forumStatusObservable, so it holds the most recently emitted status.
     */
    public ForumStatus forumStatus;

    @Override
    public LifecycleActivity getThemeHelper() {
        // The activity serves as its own theme helper.
        return this;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public MelvodexForum getForum() {
        return forum;
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    /**
     * Hook run after an update_color event has repainted the toolbar and status bar. It is empty
     * here so subclasses can restyle their own views.
     */
    public void onThemeChanged() {
    }

    /**
     * Uses tinted icons and a black title only when the forum theme is light and the device is not in
     * night mode. Every other case uses plain icons and a white title. Does nothing until a toolbar
     * has been set.
     */
    public final void updateToolbarStyle() {

        if (toolbar == null)
            return;

        if (ForumThemeHelper.ThemeConfig.INSTANCE.isLightTheme(host)) {
            if (DeviceUtils.isLightTheme(this)) {
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.all_black));
                toolbar.setNavigationIcon(ColorUtils.getTintedDrawable(this, R.drawable.ic_ab_back_dark));
                toolbar.setOverflowIcon(ColorUtils.getTintedDrawable(this, R.drawable.more));
            } else {
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.all_white));
                toolbar.setNavigationIcon(ColorUtils.getPlainDrawable(this, R.drawable.ic_ab_back_dark));
                toolbar.setOverflowIcon(ColorUtils.getPlainDrawable(this, R.drawable.more));
            }
        } else {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.all_white));
            toolbar.setNavigationIcon(ColorUtils.getPlainDrawable(this, R.drawable.ic_ab_back_dark));
            toolbar.setOverflowIcon(ColorUtils.getPlainDrawable(this, R.drawable.more));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before the window and its views
        // are created.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        host = this;
        // Either extra may be absent. A missing forum extra gives null and a missing id gives 0.
        forum = (MelvodexForum) getIntent().getSerializableExtra("tapatalkforum");
        forumId = getIntent().getIntExtra("melvodex_forum_id", 0);

        // With neither extra, only a ThreadActivity can recover, by taking the id from its thread
        // params. Any other activity returns here with forum null, forumId 0 and forumStatus null.
        if (forum == null && forumId == 0) {
            if (!(this instanceof ThreadActivity)) {
                return;
            }

            OpenThreadBuilder$ThreadParams threadParams = getIntent().getParcelableExtra("forum_thread_params");
            if (threadParams == null) {
                return;
            }
            forumId = threadParams.forumId;
        }

        // Shadows the field so a failed lookup cannot clear a forum already taken from the intent.
        MelvodexForum forum = null;

        // 查看有没有follow的forum
        try {
            // Any exception from the followed-forum lookup is swallowed. A forum found here
            // replaces the intent's copy.
            forum = ForumManager.ForumFollowConfig.instance.getForumByIdValue(forumId);
        } catch (Exception e) {
        }

        if (forum != null) {
            this.forum = forum;
        }

        // Keeps the id in step with the chosen forum. For example, an intent carrying only the
        // forum object and no id extra still ends with that forum's id.
        if (this.forum != null) {
            forumId = this.forum.getId();
        }

        // The cache key prefers the resolved forum's id. A miss leaves forumStatus null until a
        // load subscribes.
        forumStatus = ForumStatusManager.Holder.instance.getCachedStatus(this.forum != null ? this.forum.getId() : forumId);

        //如果 forum = null 并且 status 非空 则从status 获取forum
        if (forumStatus != null && this.forum == null)
            this.forum = forumStatus.melvodexForum;
    }

    /**
     * Does nothing until onCreate has resolved a forum. Each branch needs the event data to hold a
     * forumid entry, since equals is called on it. That value is compared with the boxed Integer
     * forumId, so it matches only when it is an Integer of the same value.
     */
    @Override
    public void onEvent(ForumEvent event) {
        if (forum == null)
            return;

        // A colour change repaints the toolbar background and icons, then the status bar, then
        // runs onThemeChanged for subclass views. The other events below only edit the forum
        // object and repaint nothing here.
        if ("update_color".equals(event.getValue())) {
            if (event.getData().get("forumid").equals(forumId)) {
                forum.setColor((String) event.getData().get("param_forum_color"));
                if (toolbar != null) {
                    toolbar.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getBackgroundColor(host));
                    updateToolbarStyle();
                }
                applyStatusBarColor(this, false);
                onThemeChanged();
            }
        } else if ("update_forum_name".equals(event.getValue())) {
            if (event.getData().get("forumid").equals(forumId)) {
                forum.setName((String) event.getData().get("param_forum_update_content"));
            }
        } else if ("update_forum_decp".equals(event.getValue())) {
            if (event.getData().get("forumid").equals(forumId)) {
                forum.setDescription((String) event.getData().get("param_forum_update_content"));
            }
        } else if ("update_forum_icon".equals(event.getValue())) {
            if (event.getData().get("forumid").equals(forumId)) {
                forum.setIconUrl((String) event.getData().get("param_forum_update_content"));
            }
        } else if ("update_forum_background".equals(event.getValue())) {
            if (event.getData().get("forumid").equals(forumId)) {
                forum.setHeaderImgUrl((String) event.getData().get("param_forum_update_content"));
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequests++;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cancelOnStop) {
            // The task is wrapped as a future with a null result and run on the shared executor.
            // It holds the activity only weakly, so a queued task does not keep a stopped activity
            // alive.
            RunnableFuture future = TaskExecutor.getInstance().executor.newTaskFor(new ForumStatusTask(4, this), null);
            TaskExecutor.getInstance().executor.execute(future);
        }
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    /**
     * Returns a one-item stream that, on each subscription, stores forumStatus into the activity
     * and emits it, ending with the activity lifecycle through bindToLifecycle. loadForumStatus
     * and loadForumStatusCached chain every fetched status through it.
     */
    public static Observable forumStatusObservable(BaseActivity2 activity, ForumStatus forumStatus) {
        return Observable.create(new ForumStatusOnSubscribe(activity, forumStatus)).compose(activity.bindToLifecycle());
    }

    /**
     * A null app bar is ignored. It uses the same forum background colour as the toolbar.
     */
    public void applyAppBarColor(AppBarLayout appBar) {
        if (appBar != null) {
            appBar.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getBackgroundColor(host));
        }
    }

    /**
     * Returns null and changes nothing when the view is not a Toolbar. Otherwise it installs the
     * toolbar as the support action bar with an up arrow, paints it, and then swaps in the final
     * navigation icon asynchronously.
     */
    @Override
    public Toolbar initToolbar(View view) {

        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getBackgroundColor(host));
            updateToolbarStyle();
            applyStatusBarColor(this, false);
            // Picks the navigation icon on an io thread and sets it on the main thread. The back
            // icon that updateToolbarStyle just set stays until this drawable arrives, and errors
            // are dropped by the empty onError.
            Observable.create(new Action1<Emitter<Drawable>>() {
                @Override
                public void call(Emitter<Drawable> emitter) {

                    // The icon is tinted only for a light forum theme on a light device. Hosts
                    // that are a SlidingMenuActivity get the drawer icon instead of the back
                    // arrow.
                    if (ForumThemeHelper.ThemeConfig.INSTANCE.isLightTheme(host) && DeviceUtils.isLightTheme(BaseActivity2.this)) {
                        if (host instanceof SlidingMenuActivity) {
                            emitter.onNext(ColorUtils.getTintedDrawable(BaseActivity2.this, R.drawable.byo_drawer_menu));
                        } else {
                            emitter.onNext(ColorUtils.getTintedDrawable(BaseActivity2.this, R.drawable.ic_ab_back_dark));
                        }
                    } else {
                        if (host instanceof SlidingMenuActivity) {
                            emitter.onNext(ColorUtils.getPlainDrawable(BaseActivity2.this, R.drawable.byo_drawer_menu));
                        } else {
                            emitter.onNext(ColorUtils.getPlainDrawable(BaseActivity2.this, R.drawable.ic_ab_back_dark));
                        }
                    }
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Drawable>bindToLifecycle())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            Drawable drawable = (Drawable) o;
                            if (drawable != null) {
                                toolbar.setNavigationIcon(drawable);
                            }


                        }
                    });

            return toolbar;
        }

        return null;
    }

    public void applyStatusBarColor(Activity activity, boolean isTransparent) {
        // Transparent uses the colour int 0. Otherwise ColorUtils.blendColor mixes 0 with the
        // forum background colour at ratio 0.8. The colour always comes from host, while the
        // window painted is the activity argument's.
        int color = isTransparent ? 0 : ColorUtils.blendColor(0, ForumThemeHelper.ThemeConfig.INSTANCE.getBackgroundColor(host), 0.8f);
        activity.getWindow().setStatusBarColor(color);
    }

    public Observable<MelvodexForum> loadForum(int forumId) {
        // Delegates to ForumFetcher. Unlike the status loads below, the returned stream is not
        // bound to the lifecycle here.
        return (new ForumFetcher(BaseActivity2.this)).loadForum(forumId);
    }

    /**
     * Background job queued by onStop that passes the activity's current status to
     * Analytics.cacheForumStatus.
     */
    public static class ForumStatusTask extends BaseTask {

        public WeakReference<BaseActivity2> activityRef;

        public ForumStatusTask(int taskPriority, BaseActivity2 activity) {
            super(taskPriority);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            // Skips when the activity has been collected, has no status, or its status has no
            // forum.
            if (activityRef != null && activityRef.get() != null) {
                ForumStatus status = activityRef.get().forumStatus;
                if (status != null && status.melvodexForum != null) {
                    Analytics.cacheForumStatus(activityRef.get(), status);
                }
            }
        }
    }

    /**
     * Fetches through ForumStatusManager.getForumStatus, then routes each result through
     * forumStatusObservable so it is stored in forumStatus before subscribers see it. The whole
     * chain is bound to the lifecycle.
     */
    public Observable<ForumStatus> loadForumStatus(final MelvodexForum melvodexForum) {
        return ForumStatusManager.Holder.instance.getForumStatus(this, melvodexForum)
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(ForumStatus forumStatus) {
                        return forumStatusObservable(BaseActivity2.this, forumStatus);
                    }
                }).compose(this.bindToLifecycle());
    }

    /**
     * Same chain as loadForumStatus, but the source is ForumStatusManager.getLoginForumStatus.
     */
    public Observable<ForumStatus> loadForumStatusCached(final MelvodexForum melvodexForum) {
        return ForumStatusManager.Holder.instance.getLoginForumStatus(this, melvodexForum)
                .flatMap(new Func1<ForumStatus, Observable<ForumStatus>>() {
                    @Override
                    public Observable<ForumStatus> call(ForumStatus forumStatus) {
                        return forumStatusObservable(BaseActivity2.this, forumStatus);
                    }
                }).compose(this.bindToLifecycle());
    }
}
