/*
 * Rx action that calls get_member_list synchronously on each subscription. MemberListCallback
 * wraps the reply into an OnlineUsersResult that keeps the engine's success and error details
 * alongside the users.
 */
package app.forum.subscribe;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.feed.OnlineUsersFetcher;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class MemberListFetcher implements Action1<Emitter<OnlineUsersFetcher.OnlineUsersResult>> {

    public final ApproveUserRequest repository;
    public final ArrayList params;

    public MemberListFetcher(ApproveUserRequest repository, ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * A fresh engine per subscription means every subscribe issues its own request with the shared
     * params.
     */
    @Override public void call(Emitter<OnlineUsersFetcher.OnlineUsersResult> emitter) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new MemberListCallback(this, emitter), repository.forumStatus, repository.context, null);
        melvodexEngine.callSync("get_member_list", params);
    }
}
