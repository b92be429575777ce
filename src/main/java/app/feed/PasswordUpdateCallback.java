/*
 * Maps the password-update reply to a ConfigItem, emits it and completes. On success the item
 * carries a message asking the user to log in again; on failure it prefers the server's
 * description. A transport error emits null instead of an item, so subscribers must accept a null
 * value.
 */
package app.feed;

import com.boiseriders.R;

import app.network.request.ApiResponse;
import app.core.StringUtils;

import okhttp3.Call;

import rx.Emitter;

import account.request.HttpClient;

public class PasswordUpdateCallback extends HttpClient.ResponseCallback {
    public final PasswordUpdateCall action;
    public final Emitter emitter;

    public PasswordUpdateCallback(PasswordUpdateCall update, Emitter emitter) {
        this.action = update;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        ApiResponse response = ApiResponse.parse(object);
        PasswordUpdateTask.ConfigItem item = new PasswordUpdateTask.ConfigItem();

        // An unparsable reply is reported as a network error, and count stays unset.
        if (response == null) {
            item.enabled = false;
            item.name = action.presenter.appContext.getString(R.string.network_error);
        } else if (response.success) {
            item.enabled = true;
            // Modulo 10000 keeps the last four digits, so 20101 becomes 101.
            item.count = response.code % 10000;
            item.name = action.presenter.appContext.getString(R.string.tapatalkid_changepassword_success_and_login_agin);
        } else {
            item.enabled = false;
            item.count = response.code % 10000;
            item.name = StringUtils.isEmpty(response.description) ? action.presenter.appContext.getString(R.string.network_error) : response.description;
        }
        emitter.onNext(item);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
