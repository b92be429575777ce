/*
 * Handles a get_member_list reply for MemberListFetcher. It wraps the parsed users with the
 * engine's success flag, error message and result reason in an OnlineUsersResult, then emits it
 * once and completes.
 */
package app.forum.subscribe;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.feed.OnlineUsersFetcher;
import app.network.request.BaseResponseListener;

import java.util.List;

import rx.Emitter;

public class MemberListCallback extends BaseResponseListener {

    public final MemberListFetcher action;
    public final Emitter emitter;

    public MemberListCallback(MemberListFetcher getMemberListAction, Emitter emitter) {
        this.action = getMemberListAction;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse result) {
        // Users are parsed whatever the outcome, so callers should judge failure by success rather
        // than by the size of users.
        List<UserBean> userBeans = action.repository.parseUsers(result);
        OnlineUsersFetcher.OnlineUsersResult wrappedResult = new OnlineUsersFetcher.OnlineUsersResult();
        wrappedResult.success = result.isSuccess();
        wrappedResult.errorMessage = result.getErrorMessage();
        wrappedResult.resultReason = result.getResultReason();
        wrappedResult.users = userBeans;
        emitter.onNext(wrappedResult);
        emitter.onCompleted();
    }
}
