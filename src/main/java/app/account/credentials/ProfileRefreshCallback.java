/*
 * Handles the engine's reply to a profile refresh request made through the engine built in the
 * constructor, which reports back to this object. On success it asks the owning activity to
 * refresh and posts an "event_name_profile_refresh" event carrying the forum id. On failure it
 * shows the error message as a long toast. The listener field must hold a
 * ProfileRefreshListenerHolder before a reply arrives.
 */
package app.account.credentials;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumEvent;
import app.core.ToastUtils;
import app.network.request.BaseResponseListener;
import app.profile.adapter.ProfileRefreshListenerHolder;
import app.util.ForumUtils;

import java.lang.ref.WeakReference;

public class ProfileRefreshCallback extends BaseResponseListener {
  public interface ProfileRefreshListener {
  }

  public ProfileRefreshListener listener;
  /**
   * Held weakly so a pending request does not keep the context alive; replies arriving after it is
   * collected are dropped at the top of onResult.
   */
  public WeakReference<Context> contextRef = null;
  public MelvodexEngine engine;
  public ForumStatus forumStatus;

  public ProfileRefreshCallback(Context context, ForumStatus forumStatus) {
    this.contextRef = new WeakReference< >(context);
    this.forumStatus = forumStatus;
    engine = new MelvodexEngine(this, forumStatus, context, null);
  }

  @Override public void onResult(EngineResponse response) {
    Context myContext = contextRef.get();
    if (myContext == null) {
      return;
    }

    if (response.isSuccess()) {
      ((ProfileRefreshListenerHolder) listener).owner.activity.refresh();
      ForumEvent forumEvent =
          new ForumEvent("event_name_profile_refresh");
      forumEvent.getData().put("forumid", ((ProfileRefreshListenerHolder) listener).owner.forum.getId());
      ForumUtils.postEvent(forumEvent);
    } else {
      String errorMessage = response.getErrorMessage();
      ToastUtils.showLong(((ProfileRefreshListenerHolder) listener).owner.activity, errorMessage);
    }
  }
}
