/*
 * Button handler for a dialog that clears the activity's onboardingFlag, opens the stored text as
 * a URL through ResourceUtil, and then dismisses the dialog that was clicked.
 */
package app.feed.card;

import android.content.DialogInterface;

import app.base.BaseActivity;
import app.core.ResourceUtil;

public final class ConfirmTextListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final String text;

    public ConfirmTextListener(BaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.onboardingFlag = false;
        ResourceUtil.openUrl(this.activity, this.text);
        dialog.dismiss();
    }

}
