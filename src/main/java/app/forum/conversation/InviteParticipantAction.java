/*
 * Sends a synchronous "invite_participant" call for one user when subscribed with an RxJava
 * Emitter, using the manager's forum status and context. InviteParticipantCallback emits the raw
 * reply.
 */
package app.forum.conversation;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class InviteParticipantAction implements Action1 {
  public final ConversationManager manager;
  public final UserBean user;
  public final String message;

  public InviteParticipantAction(ConversationManager manager, UserBean user, String message) {
    this.manager = manager;
    this.user = user;
    this.message = message;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine =
        new MelvodexEngine(new InviteParticipantCallback(this, emitter), manager.forumStatus,
            manager.context, null);
    ArrayList<Object> params = new ArrayList< >();
    // Names go as a list of byte arrays even for a single user, using the display name or else the
    // user name; the message follows as a plain String, not bytes.
    ArrayList<byte[]> userNamesSelected = new ArrayList< >();
    userNamesSelected.add(user.getForumUserDisplayNameOrUserName().getBytes());
    params.add(userNamesSelected);
    params.add(message);
    engine.callSync("invite_participant", params);
  }
}
