/*
 * Receives the password-update result from SignInRequest.resetPassword on the main thread. It
 * closes the progress dialog, shows the outcome as a toast and closes the screen.
 */
package app.profile.adapter;

import com.boiseriders.R;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ToastUtils;

import rx.Subscriber;

public class ResetPasswordSubscriber extends Subscriber {

    public final SignInRequest fragment;

    public ResetPasswordSubscriber(SignInRequest fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable throwable) {
        // Only closes the dialog and shows no message; any exception from the dismiss call is
        // ignored.
        try {
            fragment.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onNext(Object obj) {
        EngineResponse response = (EngineResponse) obj;
        try {
            fragment.progressDialog.dismiss();
            if (response.isSuccess()) {
                ToastUtils.showMessage(fragment.activity.getResources().getString(R.string.tapatalkid_changepassword_success));
            } else {
                ToastUtils.showMessage(response.getErrorMessage());
            }
            // Runs after the toast on both success and failure.
            fragment.activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompleted() {
    }
}
