/*
 * Response listener for a ban request: onResult receives the engine answer and shows a toast on
 * the fragment's activity.
 */
package app.thread.ui;

import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

/**
 * Reports the m_ban_user result: the forum's result_text on failure, a confirmation otherwise.
 */
public class BanCallback extends BaseResponseListener {

    public final ThreadFragment fragment;

    public BanCallback(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(EngineResponse response) {
        // A fragment without an activity gets no toast.
        if (fragment.activity == null) {
            return;
        }
        // Only a map answer is parsed; any other answer is passed on as null.
        ForumMapParser parser = new ForumMapParser(response.getResponse() instanceof HashMap
                ? (HashMap) response.getResponse() : null);
        // The confirmation needs both the engine's success and a true result field.
        if (response.isSuccess() && parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.user_banned), Toast.LENGTH_LONG).show();
        } else {
            String error = parser.getString("result_text", "");
            // When result_text is empty, the engine's own error message is shown instead.
            Toast.makeText(fragment.activity, StringUtils.isEmpty(error) ? response.getErrorMessage() : error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
