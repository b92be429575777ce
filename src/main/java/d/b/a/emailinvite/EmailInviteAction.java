/*
 * Sends an email invitation request. The auth id and token parameters are extended with the invite
 * emails and the sender's details, turned into strings and posted once, and the response is
 * ignored.
 */
package d.b.a.emailinvite;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.HttpClient;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

public class EmailInviteAction {
    public Context context;

    public EmailInviteAction(Context context) {
        this.context = context;
    }

    /**
     * The first argument is sent as the emails value, next to the sender's username and email.
     */
    public void sendInvites(String message, String username, String userEmail) {
        RequestParamsBuilder builder = RequestParamsBuilder.create(context);
        builder.addAuId();
        builder.addToken();
        // The builder already holds the auth id and token, so the three invite fields are added to
        // the same map.
        HashMap<String, Object> requestParams = builder.getParams();

        requestParams.put("emails", message);
        requestParams.put("sender_username", username);
        requestParams.put("sender_email", userEmail);

        OkTkAjaxAction action = new OkTkAjaxAction(context);
        // Values are sent as strings; entries that fail to convert are skipped
        HashMap stringParams = new HashMap<>();
        if (requestParams != null) {
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
        }
        // Fire and forget: the callback is empty, so neither success nor failure reaches the
        // caller.
        action.postObject("https://api.forum.example/api/email/invite", stringParams, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(Object responseObject) {

            }
        });
    }
}
