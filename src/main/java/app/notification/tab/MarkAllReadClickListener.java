/*
 * Handles the mark-all-read tap. It zeroes the stored notification badge count and redraws the
 * badge, then posts the mark-all-read message, which SubscriptionTabFragment handles in onEvent.
 * Finally it sends the user's au id and token to the server as string parameters, and ignores the
 * server's reply.
 */
package app.notification.tab;

import android.preference.PreferenceManager;
import android.view.View;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.ApiClient;
import app.network.request.RequestParamsBuilder;
import app.util.ForumUtils;

import java.util.HashMap;
import java.util.Map;

public class MarkAllReadClickListener implements View.OnClickListener {
    public final NotificationTabFragment fragment;

    public MarkAllReadClickListener(NotificationTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // The badge is cleared locally first, so it drops to zero at once, whatever the request's
        // outcome.
        PreferenceManager.getDefaultSharedPreferences(
                fragment.activity).edit().putInt("notification_badgenumber", 0).apply();
        fragment.activity.refreshNotificationBadge();

        // Posted before the request is built, so open lists mark their rows without waiting for
        // the server.
        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|mark_notification_allread");
        RequestParamsBuilder v2ParamsBuilder = RequestParamsBuilder.create(fragment.activity);
        v2ParamsBuilder.addAuId();
        v2ParamsBuilder.addToken();
        HashMap<String, Object> params = v2ParamsBuilder.getParams();
        // The request is sent with the parameter values as strings
        HashMap stringParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries whose value cannot be converted are left out
                }
            }
        }
        new OkTkAjaxAction(fragment.activity).postObject(
                "https://api.forum-service.example/api/notification/all/read",
                stringParams,
                new ApiClient.AjaxCallback() {
                    // The callback is empty, so a failed request is neither retried nor reported.
                    @Override
                    public void onResult(Object o) {
                    }
                });

    }
}
