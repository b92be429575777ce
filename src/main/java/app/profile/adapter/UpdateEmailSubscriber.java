package app.profile.adapter;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ToastUtils;
import app.util.ForumUtils;

import rx.Subscriber;

/**
 * Only a successful reply stores the new email on forumStatus and closes the activity. A failure
 * leaves the screen open for another try.
 */
public class UpdateEmailSubscriber extends Subscriber {

    public final UpdateEmailFragment fr;
    public final String email;

    public UpdateEmailSubscriber(UpdateEmailFragment fr, String str) {
        this.fr = fr;
        this.email = str;
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors only hide the dialog; no message is shown.
        fr.progressDialog.hide();
    }

    @Override
    public void onNext(Object obj) {
        EngineResponse response = (EngineResponse) obj;
        fr.progressDialog.hide();
        ForumUtils.hideKeyboardFromActivity(fr.activity);
        if (response.isSuccess()) {
            ToastUtils.showShort(fr.activity, response.getErrorMessage());
            fr.forumStatus.setRegisterEmail(email);
            fr.activity.finish();
            return;
        }
        ToastUtils.showShort(fr.activity, response.getErrorMessage());
    }

    @Override
    public void onCompleted() {
    }
}
