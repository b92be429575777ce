/*
 * Completes a GetMemberListAction call. It parses the reply into UserBeans through the action's
 * repository, emits that list once and completes.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import java.util.List;

import rx.Emitter;

public class ForumRequestCallback extends BaseResponseListener {

    public final GetMemberListAction action;
    public final Emitter emitter;

    public ForumRequestCallback(GetMemberListAction getMemberListAction, Emitter emitter) {
        this.action = getMemberListAction;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse result) {
        // parseUsers returns an empty list rather than null, so subscribers always receive a list.
        List<UserBean> userBeans = action.repository.parseUsers(result);
        emitter.onNext(userBeans);
        emitter.onCompleted();
    }
}
