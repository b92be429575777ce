/*
 * Handles UpdateEmailFragment's email-update response on the main thread. It closes the progress
 * dialog, then either stores the new email and leaves the screen, or shows the error and stays.
 */
package app.profile.adapter;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ToastUtils;
import app.util.ForumUtils;

import rx.Subscriber;

public class UpdateEmailSubscriber extends Subscriber {

    public final UpdateEmailFragment fragment;
    /**
     * The submitted address, written into the forum status only after success.
     */
    public final String email;

    public UpdateEmailSubscriber(UpdateEmailFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onError(Throwable throwable) {
        fragment.progressDialog.hide();
    }

    @Override
    public void onNext(Object obj) {
        EngineResponse response = (EngineResponse) obj;
        fragment.progressDialog.hide();
        ForumUtils.hideKeyboardFromActivity(fragment.activity);
        if (response.isSuccess()) {
            ToastUtils.showShort(fragment.activity, response.getErrorMessage());
            // With the stored email updated, resubmitting the same address fails the fragment's
            // same-email check.
            fragment.forumStatus.setRegisterEmail(email);
            fragment.activity.finish();
            return;
        }
        ToastUtils.showShort(fragment.activity, response.getErrorMessage());
    }

    @Override
    public void onCompleted() {
    }
}
