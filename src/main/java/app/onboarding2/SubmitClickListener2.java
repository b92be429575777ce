/*
 * Sends a click on its view to the avatar upload screen's camera handler, the same action
 * NextStepClickListener triggers.
 */
package app.onboarding2;

import android.view.View;

/**
 * 提交按钮点击监听器
 */
public class SubmitClickListener2 implements View.OnClickListener {
    public final AvatarUploadFragment host;

    public SubmitClickListener2(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AvatarUploadFragment.onCameraClick(host);
    }
}
