/*
 * Carries the forum status and the caller's application context, which every account action hands
 * to the engine, plus a small holder for a verified flag and an error message.
 */
package app.account.credentials;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public class AccountRequest {
  public Context context;
  public ForumStatus forumStatus;

  public AccountRequest(Context context, ForumStatus forumStatus) {
    this.forumStatus = forumStatus;
    this.context = context.getApplicationContext();
  }

  public static class AccountResult {
    public boolean verified;
    public String errorMessage;
  }
}
