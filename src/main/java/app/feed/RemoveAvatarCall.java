/*
 * When subscribed, runs remove_avatar asynchronously for the forum's current user id, with
 * EmitterResponseCallback passing the engine response to the emitter. ResultBooleanMapper maps
 * such a response to the server's result flag.
 */
package app.feed;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class RemoveAvatarCall implements Action1<Emitter<EngineResponse>> {
    public final ForumStatus forumStatus;
    public final ClientSession session;

    public RemoveAvatarCall(ClientSession session, ForumStatus forumStatus) {
        this.session = session;
        this.forumStatus = forumStatus;
    }

    @Override
    public void call(Emitter<EngineResponse>  emitter) {
        MelvodexEngine taptalkEngine = new MelvodexEngine(new EmitterResponseCallback(this, emitter), this.forumStatus, this.session.context, null);
        ArrayList params = new ArrayList();
        params.add(forumStatus.getUserId());
        taptalkEngine.callAsync("remove_avatar", params);
    }

}
