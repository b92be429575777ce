/*
 * Handles a tap on the follow button of the forum suggestion row. It marks the button as followed
 * at once and sends a follow request tied to the activity's lifecycle. Half a second later it
 * drops the suggestion from the adapter's list and restores the top ad spacing.
 */
package app.blog.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.endless.ForumHomeTracker;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.FollowButton;

import rx.Subscriber;

public class FollowForumClickListener implements View.OnClickListener {

    public final BlogDetailAdapter adapter;
    public final MelvodexForum forum;

    public FollowForumClickListener(BlogDetailAdapter blogDetailAdapter, MelvodexForum melvodexForum) {
        super();
        this.adapter = blogDetailAdapter;
        this.forum = melvodexForum;
    }

    @Override
    public void onClick(View view) {
        // Taps from views that are not a FollowButton are ignored.
        if (view instanceof FollowButton) {
            ((FollowButton) view).setFollow(true);
            // The button is marked followed before this check, so a null forum still changes the
            // button but sends no request.
            if (forum == null) return;
            ForumHomeTracker tracker = new ForumHomeTracker(adapter.context);
            String name = "Forum";
            // Site type 3 is labelled "Blog" for tracking, and any other type "Forum".
            if (forum.getSiteType() == 3) {
                name = "Blog";
            }
            tracker.statusText = "ForumHome";
            tracker.titleText = name;
            tracker
                    .followForum(forum)
                    .compose(adapter.context.bindToLifecycle())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object value) {
                            // A true result redraws the list; errors and completion do nothing.
                            if ((boolean) value) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
            // The delayed removal runs on the main thread whatever the request outcome; remove
            // matches the forum entry by equality.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.listItems.remove(FollowForumClickListener.this.forum);
                    adapter.showTopAd = true;
                    adapter.notifyDataSetChanged();
                }
            },500);
        }
    }
}
