/*
 * Sends "update_password" in its token form: the password bytes, the session token and a hash of
 * forum id, account id and account key. UpdatePasswordAuthCallback emits the raw reply.
 */
package app.account.credentials;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.constants.UserSession;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UpdatePasswordAuthAction implements Action1 {

  public final AccountRequest account;
  public final String password;

  public UpdatePasswordAuthAction(final AccountRequest account, final String password) {
    this.account = account;
    this.password = password;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine =
        new MelvodexEngine(new UpdatePasswordAuthCallback(this, emitter), account.forumStatus, account.context, null);
    ArrayList<Object> verifyParams = new ArrayList<>();
    verifyParams.add(password.getBytes());
    // Unlike ForgetPasswordAction, the token and hash are sent with no SSO or empty-token check.
    verifyParams.add(UserSession.get().getToken());
    String hashKey =
        ForumUtils.md5(account.forumStatus.getForumId() + "|" + UserSession.get().getAccountId() + "|" + UserSession.get().getAccountKey());
    verifyParams.add(hashKey);
    engine.callSync("update_password", verifyParams);
  }
}
