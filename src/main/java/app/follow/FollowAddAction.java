/*
 * Serves as an Observable.create body. It posts the follow parameters unchanged to FollowRequest's
 * follow endpoint and hands the emitter, together with this action, to a FollowStatusCallback that
 * receives the reply; nothing is emitted here directly.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Observable.create body: posts a follow (api/user/follow) with the given parameters and emits
 * the outcome through FollowStatusCallback.
 */
public class FollowAddAction implements Action1 {
    public final Context context;
    public final HashMap<String, String> params;

    public FollowAddAction(Context context, HashMap<String, String> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        new OkTkAjaxAction(context).postObject(FollowRequest.FOLLOW_URL, params, new FollowStatusCallback(this, emitter));
    }
}
