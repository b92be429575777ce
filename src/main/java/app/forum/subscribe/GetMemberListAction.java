/*
 * Rx action that calls get_member_list synchronously through a fresh MelvodexEngine on each
 * subscription. ForumRequestCallback receives the reply, parses it with repository.parseUsers and
 * emits the users.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class GetMemberListAction implements Action1<Emitter<List<UserBean>>> {

    public final ApproveUserRequest repository;
    public final ArrayList params;

    public GetMemberListAction(ApproveUserRequest repository, ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * params are sent exactly as the caller built them. Their order and content are the caller's
     * responsibility.
     */
    @Override public void call(Emitter<List<UserBean>> emitter) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ForumRequestCallback(this, emitter), repository.forumStatus, repository.context, null);
        melvodexEngine.callSync("get_member_list", params);
    }
}
