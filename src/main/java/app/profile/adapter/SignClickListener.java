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
    public final SignInRequest fr;

    public SignClickListener(SignInRequest fr) {
        this.fr = fr;
    }

    @Override
    public void onClick(View v) {
        String username = fr.usernameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            ToastUtils.showShort(fr.activity, fr.activity.getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        fr.username = username;
        fr.progressDialog.show();
        Observable.create(new ForgetPasswordAction(fr.resetModel, username), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fr.bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        fr.progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object result) {
                        fr.progressDialog.dismiss();
                        SignInRequest.handleResetResult(fr, (AccountRequest.AccountResult) result);
                    }
                });
    }
}
