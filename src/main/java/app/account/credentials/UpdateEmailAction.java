/*
 * Runs a synchronous "update_email" engine call when subscribed with an RxJava Emitter, sending
 * the current password and the new email as byte arrays. UpdateEmailCallback then emits the raw
 * engine response.
 */
package app.account.credentials;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UpdateEmailAction implements Action1 {

  public final AccountRequest account;
  public final String password;
  public final String newEmail;

  public UpdateEmailAction(final AccountRequest account, final String password, final String newEmail) {
    this.account = account;
    this.password = password;
    this.newEmail = newEmail;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine =
        new MelvodexEngine(new UpdateEmailCallback(this, emitter), account.forumStatus, account.context, null);
    // Parameters are positional: password first, then the new email; getBytes uses the platform
    // default charset.
    ArrayList<Object> verifyParams = new ArrayList<>();
    verifyParams.add(password.getBytes());
    verifyParams.add(newEmail.getBytes());
    engine.callSync("update_email", verifyParams);
  }
}
