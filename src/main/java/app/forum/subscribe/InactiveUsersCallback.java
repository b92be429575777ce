/*
 * Parses an m_get_inactive_users reply into an ApproveUserResponse. It reads the result and
 * result_text fields and the moderator flag, and for moderator logins only, the user list parsed
 * by the action's repository. It then emits the response once and completes.
 */
package app.forum.subscribe;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Emitter;

public class InactiveUsersCallback extends BaseResponseListener {

    public final InactiveUsersAction action;
    public final Emitter emitter;

    public InactiveUsersCallback(InactiveUsersAction action, Emitter emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse result) {
        HashMap responseMap = (HashMap) result.getResponse();
        ForumMapParser readParser = new ForumMapParser(responseMap);
        // true is passed as the default for is_login_mod, so a reply lacking that key is treated
        // as a moderator login.
        ApproveUserRequest.ApproveUserResponse approveUserResponse = new ApproveUserRequest.ApproveUserResponse<>(readParser.getBoolean("is_login_mod", true));
        approveUserResponse.result = readParser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
        approveUserResponse.resultText = readParser.getString("result_text", "");
        if (approveUserResponse.loginMod) {
            // parseUsers reads the list key from the same reply. For non-moderators data stays
            // null, not an empty list.
            approveUserResponse.data = action.repository.parseUsers(result);
        }
        emitter.onNext(approveUserResponse);
        emitter.onCompleted();
    }
}
