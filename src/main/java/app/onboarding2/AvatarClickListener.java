/*
 * Handles a tap on the avatar in the bind fragment by recording an analytics event and then
 * opening the image picker only when the storage-permission check passes.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

import app.core.ColorUtils;

public class AvatarClickListener implements View.OnClickListener {

    public final BindTidFragment fragment;

    public AvatarClickListener(BindTidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the permission check, so it counts taps even when the
        // picker does not open.
        MelvodexTracker.getInstance().trackEventField("FB/G update view\uff1aAction", "ActionType", "Avatar");
        if (ColorUtils.checkStoragePermission(fragment.activity, fragment)) {
            fragment.showImagePicker();
        }
    }
}
