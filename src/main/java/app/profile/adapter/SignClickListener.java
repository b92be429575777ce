/*
 * Handles a tap on the reset button. The trimmed username is checked locally, then the
 * forget_password action runs on an io thread while a progress dialog is shown. The result comes
 * back on the main thread to SignInRequest.handleResetResult, which decides what follows. The
 * subscription is tied to the fragment's lifecycle.
 */
package app.profile.adapter;

import android.view.View;

import com.boiseriders.R;

import app.account.credentials.AccountRequest;
import app.account.credentials.ForgetPasswordAction;
import app.core.StringUtils;
import app.core.ToastUtils;
import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The reset button: asks the forum (forget_password) to verify the username; a verified user
 * gets the new-password dialog. An empty username shows a message and sends nothing.
 */
public class SignClickListener implements View.OnClickListener {
    public final SignInRequest fragment;

    public SignClickListener(SignInRequest fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Trimming first means a username of only spaces counts as empty and is rejected with the
        // message.
        String username = fragment.usernameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.showShort(fragment.activity, fragment.activity.getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        // Stored on the fragment before the request, so handleResetResult and later steps can read
        // the name that was checked.
        fragment.username = username;
        // Dismissed in both onNext and onError, so the dialog does not stay up whichever way the
        // request ends.
        fragment.progressDialog.show();
        Observable.create(new ForgetPasswordAction(fragment.resetModel, username), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object result) {
                        fragment.progressDialog.dismiss();
                        // The action's emitted value is cast to AccountRequest.AccountResult; any
                        // other type would throw here.
                        SignInRequest.handleResetResult(fragment, (AccountRequest.AccountResult) result);
                    }
                });
    }
}
