/*
 * Receives the resolved link from CmsService.resolveLink in ByoHelper.openForum and opens its
 * target in the given activity. It records a session start for links not opened in the app, and on
 * error it falls back to the main forum screen.
 */
package app.forum.byo;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.model.link.LinkOpenModeBean;
import app.model.link.RedirectBean;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;

import rx.Subscriber;

public final class ForumLinkSubscriber extends Subscriber {

    public final Activity activity;

    public ForumLinkSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try{
            Intent i = new Intent(activity, SlidingMenuActivity.class);
            activity.startActivity(i);

            MelvodexTracker.getInstance().trackSessionStart( "link-default");
        }catch (Exception ignored){
        }
    }

    @Override
    public void onNext(Object o) {
        // The stream must emit RedirectBean values; any other type throws ClassCastException here.
        RedirectBean data = (RedirectBean) o;
        FeedHelper.openActionTarget(activity, data);

        LinkOpenModeBean linkMode = data.linkOpenMode;
        // The tracked channel is the link's own channel, or link-default when that is empty.
        if (!linkMode.openInApp) {
            String channel = StringUtils.isEmpty(linkMode.channel) ? "link-default" : data.linkOpenMode.channel;
            MelvodexTracker.getInstance().trackSessionStart( channel);
        }
    }
}
