/*
 * Rx source body that runs the get_online_users engine call with the stored parameter list and the
 * fetcher's forum and context. The reply goes to an OnlineUsersCallback bound to the subscriber's
 * emitter.
 */
package app.feed;

import java.util.ArrayList;

import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Emitter;
import rx.functions.Action1;

public class OnlineUsersEmitter implements Action1 {
    public final OnlineUsersFetcher helper;
    public final ArrayList list;

    public OnlineUsersEmitter(OnlineUsersFetcher helper, ArrayList list) {
        this.helper = helper;
        this.list = list;
    }

    @Override
    public void call(Object emitter) {
        new MelvodexEngine(new OnlineUsersCallback(this, (Emitter) emitter), this.helper.forumStatus, this.helper.context, null).callSync("get_online_users", this.list);
    }
}
