/*
 * Callback for XML forum calls that passes results back to the owning MelvodexRequest. On a
 * response it copies the login state and ForumStatus to the owner and lets the owner parse the
 * response. It then either defers to the login handler or converts the body and calls the owner's
 * listener. When loginCheck is set, errors are not reported and the login check is skipped.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.util.ForumUtils;

import okhttp3.Call;

public class ForumResponseCallback extends XmlStringResponseCall {

    public final boolean loginCheck;
    public final MelvodexRequest owner;

    public ForumResponseCallback(MelvodexRequest owner, String method, Object[] args, ForumStatus forumStatus, Converter parser, boolean loginCheck) {
        super(method, args, forumStatus, parser);
        this.owner = owner;
        this.loginCheck = loginCheck;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (!loginCheck) owner.reportError(e);
        if(owner.listener != null){
            owner.listener.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Object response) {
        owner.setFinished(((XmlStringResponseCall) owner.callback).isLoggedIn());
        owner.forumStatus = ((XmlStringResponseCall) owner.callback).forumStatus;
        EngineResponse engineResponse = (EngineResponse) response;
        owner.parseResponse(false, engineResponse);
        if (!loginCheck && ForumUtils.needsLoginCheck(methodName, forumStatus)) {
            // When tryHandleLogin returns false, the listener is not called from here.
            if (!ForumUtils.tryHandleLogin(owner.context, forumStatus, owner, owner.requestParams, owner.callMethod)) {
                return;
            }
            if(parser != null){
                // In this branch the converter runs even when the response failed, unlike the
                // branch below.
                engineResponse.setResponse(parser.convert(engineResponse.getResponse()));
            }
            if (owner.listener != null) owner.listener.onSuccess(engineResponse);
        } else {
            if(parser != null && engineResponse.isSuccess()){
                engineResponse.setResponse(parser.convert(engineResponse.getResponse()));
            }
            if (owner.listener != null) owner.listener.onSuccess(engineResponse);
        }
    }
}
