/*
 * Handles the server reply to a ban-user call made through the engine that BaseForumTask sets up.
 * A reply whose is_login_mod flag comes out false opens the moderator login dialog. Otherwise the
 * result flag chooses between the listener's success callback and its failure callback, which gets
 * the reply's result_text.
 */
package app.feed.query;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

public class BanUserTask extends BaseForumTask {
    public BanUserListener listener;

    public BanUserTask(ForumStatus forumStatus, Activity activity,BanUserListener listener) {
        super(activity,forumStatus);
        this.listener = listener;
    }

    @Override
    public void onResult(EngineResponse response) {
        HashMap returnMap = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(returnMap);
        boolean is_login_mod = AnalyticsHelper.boolPrefValue(true,parser,"is_login_mod");
        // Neither listener method runs in this branch. Confirming the dialog goes through
        // BaseForumTask.onConfirm, which retries the call, and that reply comes back to this
        // method.
        if (!is_login_mod) {
            showDialog();
        } else {
            boolean result = parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
            if (result) {
                listener.onSucceed();
            } else {
                String result_text = parser.getString("result_text", "");
                listener.onFailed(result_text);
            }
        }
    }

    public interface BanUserListener {
        void onSucceed();
        void onFailed(String msg);
    }
}
