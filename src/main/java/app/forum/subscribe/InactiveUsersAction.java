/*
 * Rx action that calls m_get_inactive_users synchronously with the caller's params on each
 * subscription. InactiveUsersCallback wraps the reply in an ApproveUserResponse whose data is the
 * parsed user list.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class InactiveUsersAction implements Action1<Emitter<ApproveUserRequest.ApproveUserResponse<List<UserBean>>>> {

    public final ApproveUserRequest repository;
    public final ArrayList params;

    public InactiveUsersAction(ApproveUserRequest repository, ArrayList params) {
        this.repository = repository;
        this.params = params;
    }

    /**
     * A new engine is built per subscription, so each subscribe sends its own request with the
     * same params.
     */
    @Override public void call(Emitter<ApproveUserRequest.ApproveUserResponse<List<UserBean>>> emitter) {
        MelvodexEngine melvodexEngine = new MelvodexEngine(new InactiveUsersCallback(this, emitter), repository.forumStatus, repository.context, null);
        melvodexEngine.callSync("m_get_inactive_users", params);
    }
}
