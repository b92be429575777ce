/*
 * Runs a synchronous "forget_password" engine call when subscribed with an RxJava Emitter. It
 * sends the username as bytes. For SSO registrations with a non-empty session token it also sends
 * the token and a hash. ForgetPasswordCallback turns the reply into an AccountResult on the same
 * emitter.
 */
package app.account.credentials;

import android.text.TextUtils;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.constants.UserSession;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class ForgetPasswordAction implements Action1 {

  public final AccountRequest account;
  public final String username;

  public ForgetPasswordAction(final AccountRequest account, final String username) {
    this.account = account;
    this.username = username;
  }

  @Override public void call(final Object o) {
    // The Action1 argument must be an Emitter; any other object throws ClassCastException here.
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine =
        new MelvodexEngine(new ForgetPasswordCallback(this, emitter), account.forumStatus, account.context, null);

    ArrayList<Object> verifyParams = new ArrayList<>();
    verifyParams.add(username.getBytes());

    // SSO registrations also send the token and a hash of the forum id and account data
    if (account.forumStatus.isSsoRegister() && !(TextUtils.isEmpty(UserSession.get().getToken()))) {
      verifyParams.add(UserSession.get().getToken());
      // The hash input joins forum id, account id and account key with '|', e.g. forum 7, account
      // 42, key "k" gives "7|42|k".
      String hashKey =
          ForumUtils.md5(account.forumStatus.getForumId() + "|" + UserSession.get().getAccountId() + "|" + UserSession.get().getAccountKey());
      verifyParams.add(hashKey);
    }
    engine.callSync("forget_password", verifyParams);
  }
}
