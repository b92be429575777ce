/*
 * Runs a synchronous "update_password" engine call when subscribed with an RxJava Emitter, sending
 * the old and new password as byte arrays. UpdatePasswordCallback emits the raw response.
 */
package app.account.credentials;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UpdatePasswordAction implements Action1 {

  public final AccountRequest account;
  public final String oldPassword;
  public final String newPassword;

  public UpdatePasswordAction(final AccountRequest account, final String oldPassword,
      final String newPassword) {
    this.account = account;
    this.oldPassword = oldPassword;
    this.newPassword = newPassword;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine =
        new MelvodexEngine(new UpdatePasswordCallback(this, emitter), account.forumStatus, account.context, null);

    // Positional parameters: old password first, then new password; getBytes uses the platform
    // default charset.
    ArrayList<Object> verifyParams = new ArrayList<>();
    verifyParams.add(oldPassword.getBytes());
    verifyParams.add(newPassword.getBytes());
    engine.callSync("update_password", verifyParams);
  }
}
