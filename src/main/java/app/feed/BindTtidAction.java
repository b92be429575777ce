/*
 * Runs a synchronous engine call that binds the current user, wrapped as an Rx action that is
 * handed an Emitter. The engine's results go to BindUserCallback, which is given both this action
 * and the emitter.
 */
package app.feed;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;

import account.request.ListenerList;
import app.constants.UserSession;
import app.util.ForumUtils;
import rx.Emitter;
import rx.functions.Action1;

public class BindTtidAction implements Action1 {
    public final ListenerList owner;
    public final ForumStatus forumStatus;
    public final String token;

    public BindTtidAction(ListenerList owner, ForumStatus forumStatus, String token) {
        this.owner = owner;
        this.forumStatus = forumStatus;
        this.token = token;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        // Fails the stream instead of calling the engine when there is no context or forum status.
        if (owner.context == null || forumStatus == null) {
            emitter.onError(new TkRxException("Context or Fs is empty!"));
            return;
        }
        ArrayList params = new ArrayList<>();
        params.add(token);
        UserSession userSession = UserSession.getInstance();
        // The second parameter is ForumUtils.md5 of the forum id, user id and device token joined
        // by '|'. For example, forum 12, user 34 and token abc hash the text "12|34|abc".
        params.add(ForumUtils.md5(forumStatus.getId()+"|"+userSession.getUserId()+"|"+userSession.getDeviceToken()));
        MelvodexEngine engine = new MelvodexEngine(new BindUserCallback(this, emitter), forumStatus, owner.context, null);
        engine.callSync("user_bind_ttid", params);
    }
}
