/*
 * Converts the forget-password reply into an AccountResult, taking the reply's error message and
 * the map's "verified" flag, then emits it once followed by completion.
 */
package app.account.credentials;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Emitter;

public class ForgetPasswordCallback extends BaseResponseListener {

  public final Emitter emitter;

  public ForgetPasswordCallback(final ForgetPasswordAction action, final Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onResult(final EngineResponse response) {
    final AccountRequest.AccountResult accountResult = new AccountRequest.AccountResult();
    response.isSuccess();
    accountResult.errorMessage = response.getErrorMessage();
    // Only a HashMap reply is parsed; for any other reply verified stays false while the error
    // message is still copied.
    if (response.getResponse() instanceof HashMap) {
      final HashMap map = (HashMap) response.getResponse();
      ForumMapParser forumMapParser = new ForumMapParser(map);
      accountResult.verified = forumMapParser.getBoolean("verified", ForumMapParser.DEFAULT_BOOLEAN);
    }
    // Emission and completion happen whether or not the call succeeded, so subscribers must read
    // verified and errorMessage themselves.
    emitter.onNext(accountResult);
    emitter.onCompleted();
  }
}
