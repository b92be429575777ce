/*
 * Turns the engine's reply to an m_approve_user call into an ApproveUserResponse. It emits that
 * response once on the stored emitter and then completes the emitter.
 */
package app.forum.subscribe;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

public class ApproveUserCallback extends BaseResponseListener {

    public final Emitter emitter;

    public ApproveUserCallback(Action1<Emitter<ApproveUserRequest.ApproveUserResponse<Boolean>>> approveUserAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse result) {
        // The reply must be a HashMap. is_login_mod is read with true as its default, so a reply
        // without that key counts as a moderator login.
        HashMap responseMap = (HashMap) result.getResponse();
        ForumMapParser readParser = new ForumMapParser(responseMap);
        ApproveUserRequest.ApproveUserResponse approveUserResponse = new ApproveUserRequest.ApproveUserResponse<>(readParser.getBoolean("is_login_mod", true));
        approveUserResponse.result = readParser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
        approveUserResponse.resultText = readParser.getString("result_text", "");

        // data is filled only for a moderator login and then repeats the result flag. Otherwise
        // data stays null.
        if (approveUserResponse.loginMod) {
            approveUserResponse.data = readParser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
        }
        emitter.onNext(approveUserResponse);
        emitter.onCompleted();
    }
}
