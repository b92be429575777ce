/*
 * Turns the email-update reply into one PasswordUpdateTask.ConfigItem, then completes; each path
 * emits exactly one item. enabled marks success, name holds the message to show, and count holds
 * the response code modulo 10000.
 */
package app.feed;

import com.boiseriders.R;

import app.network.request.ApiResponse;
import app.core.StringUtils;

import okhttp3.Call;

import rx.Emitter;

import account.request.HttpClient;

public class EmailUpdateCallback extends HttpClient.ResponseCallback {
    public final EmailUpdateAction action;
    public final Emitter emitter;

    public EmailUpdateCallback(EmailUpdateAction email, Emitter emitter) {
        this.action = email;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        ApiResponse response = ApiResponse.parse(object);
        PasswordUpdateTask.ConfigItem item = new PasswordUpdateTask.ConfigItem();

        // A reply that ApiResponse cannot parse is shown as a network error, and count keeps its
        // default.
        if (response == null) {
            item.enabled = false;
            item.name = action.presenter.appContext.getString(R.string.network_error);
        } else if (response.success) {
            item.enabled = true;
            // Keeps the low four digits, so code 40012 gives count 12.
            item.count = response.code % 10000;
            item.name = action.presenter.appContext.getString(R.string.confirmation_email_send, action.email);
        } else {
            item.enabled = false;
            item.count = response.code % 10000;
            // The server's description is preferred; an empty one falls back to the network error
            // string.
            item.name = StringUtils.isEmpty(response.description) ? action.presenter.appContext.getString(R.string.network_error) : response.description;
        }
        emitter.onNext(item);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        // A transport failure produces the same item as an unparsable reply, not an Rx error.
        PasswordUpdateTask.ConfigItem item = new PasswordUpdateTask.ConfigItem();
        item.enabled = false;
        item.name = action.presenter.appContext.getString(R.string.network_error);
        emitter.onNext(item);
        emitter.onCompleted();
    }
}
