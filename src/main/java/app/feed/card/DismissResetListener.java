/*
 * Clears the activity's onboardingFlag whenever a dialog using this listener is dismissed.
 */
package app.feed.card;

import android.content.DialogInterface;

import app.base.BaseActivity;

public final class DismissResetListener implements DialogInterface.OnDismissListener {

    public final BaseActivity activity;

    public DismissResetListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onboardingFlag = false;
    }

}
