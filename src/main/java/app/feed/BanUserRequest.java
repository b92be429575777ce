/*
 * Builds its own engine with this object as the listener, so callers issue the request through the
 * public engine field and the reply comes back to onResult. A successful reply that carries a map
 * shows a toast with the outcome, tells the listener the result flag and posts a member-list
 * update message. The listener must be set before such a reply arrives.
 */
package app.feed;

import android.app.Activity;

import app.core.ToastUtils;
import app.network.request.LoginListener;
import app.util.ForumUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.HashMap;

public class BanUserRequest implements LoginListener {
    public MelvodexEngine engine = null;
    public String userName;
    public Activity activity;
    public UnbanListener listener;

    public BanUserRequest(Activity activity, ForumStatus forumStatus, String userName) {
        this.activity = activity;
        this.userName = userName;
        engine = new MelvodexEngine(this, forumStatus, activity, null);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }

    @Override
    public void onResult(EngineResponse response) {
        if (response == null) return;
        if (response.isSuccess()) {
            HashMap map = (HashMap) response.getResponse();
            if (map != null) {
                // The result value is unboxed, so the map must hold a Boolean under result. On
                // false, the toast text is the server's result_text bytes decoded with the
                // platform default charset.
                if ((Boolean) map.get("result")) {
                    ToastUtils.showShort(activity, "unban success!");
                } else {
                    String result_text = new String((byte[]) map.get("result_text"));
                    ToastUtils.showShort(activity, result_text);
                }
                listener.onUnbanUser((Boolean) map.get("result"));
                // Posted after every reply that carried a map, whether the result was true or
                // false.
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_member_list");
            }
        }
    }

    /**
     * Notified after an unban request has completed.
     */
    public interface UnbanListener {
        void onUnbanUser(boolean success);
    }
}
