/*
 * Rx source body that, for each subscriber's emitter, fetches the stored url using the helper's
 * context. It hands the response to JsonResponseCallback, which emits the parsed notification feed
 * and completes.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class EngineEmitter implements Action1 {
    public final NotificationFeedHelper helper;
    public final String url;

    public EngineEmitter(NotificationFeedHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void call(Object emitterObj) {
        Emitter emitter = (Emitter) emitterObj;
        Context ctx = helper.context;
        new OkTkAjaxAction(ctx).syncGetObject(this.url, new JsonResponseCallback(this, emitter));
    }
}
