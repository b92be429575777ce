/*
 * Completes a GetMemberListRequest call. It parses the reply into UserBeans through the request's
 * repository, emits that list once and completes.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import java.util.List;

import rx.Emitter;

public class GetMemberListCallback extends BaseResponseListener {

    public final GetMemberListRequest action;
    public final Emitter emitter;

    public GetMemberListCallback(GetMemberListRequest getMemberListAction, Emitter emitter) {
        this.action = getMemberListAction;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse result) {
        // parseUsers gives an empty list, not null, when the reply has no members.
        List<UserBean> userBeans = action.repository.parseUsers(result);
        emitter.onNext(userBeans);
        emitter.onCompleted();
    }
}
