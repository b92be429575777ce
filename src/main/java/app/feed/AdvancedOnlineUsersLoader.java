/*
 * Runs the get_online_users engine call synchronously when subscribed, using the owner's forum
 * status and context, with an OnlineStatusCallback built from this loader and the emitter as the
 * engine's listener.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class AdvancedOnlineUsersLoader implements Action1<Emitter<EngineResponse>> {
    public final OnlineUsersFetcher owner;
    public final ArrayList params;

    public AdvancedOnlineUsersLoader(OnlineUsersFetcher owner, ArrayList params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void call(Emitter<EngineResponse>  emitter) {
        new MelvodexEngine(new OnlineStatusCallback(this, emitter), owner.forumStatus, owner.context, null).callSync("get_online_users", this.params);
    }
}
