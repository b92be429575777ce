/*
 * Sends a click on its view to the avatar upload screen's camera handler, the same action
 * SubmitClickListener2 triggers.
 */
package app.onboarding2;

import android.view.View;

/**
 * 下一步按钮点击监听器
 */
public class NextStepClickListener implements View.OnClickListener {
    public final AvatarUploadFragment host;

    public NextStepClickListener(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AvatarUploadFragment.onCameraClick(host);
    }
}
