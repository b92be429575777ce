/*
 * Builds the intent for the photo picker activity and starts it for a result, from either a
 * fragment or an activity. Both paths set the same extras, which the picker's grid reads back to
 * choose single or multi select and its cap. Only the component that receives onActivityResult
 * differs.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;

/**
 * Opens the photo picker (PhotoSelectorActivity) for a fragment's result.
 */
public class MediaPicker {

    /**
     * One shared instance; the class holds no state, so every caller gets the same behaviour.
     */
    static final MediaPicker INSTANCE = new MediaPicker();

    public static MediaPicker getInstance() {
        return INSTANCE;
    }

    /** showVideo lists videos too; maxCount images at most; crop asks for a square crop. */
    public void pickImage(Fragment fragment, int requestCode, boolean showVideo, int maxCount, boolean crop) {
        // The intent is built on the fragment's activity, so the fragment must be attached.
        Intent intent = new Intent(fragment.getActivity(), PhotoSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        // Mode 1 (multi) is chosen only when more than one image is allowed: maxCount 9 gives mode
        // 1, while maxCount 1 gives mode 0, where the first tap picks.
        intent.putExtra("select_count_mode", maxCount > 1 ? 1 : 0);
        // The camera entry is always hidden in this picker.
        intent.putExtra("show_camera", false);
        intent.putExtra("show_video", showVideo);
        intent.putExtra("crop", crop);
        // Started from the fragment, so the result reaches the fragment's onActivityResult with
        // requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The same picker started from an activity, which receives the result. */
    public void pick(Activity activity, int requestCode, boolean showVideo, int maxCount, boolean crop) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("select_count_mode", maxCount > 1 ? 1 : 0);
        intent.putExtra("show_camera", false);
        intent.putExtra("show_video", showVideo);
        intent.putExtra("crop", crop);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards every argument unchanged to pickImage.
     */
    public void openPicker(Fragment fragment, int requestCode, boolean showVideo, int maxCount, boolean crop) {
        pickImage(fragment, requestCode, showVideo, maxCount, crop);
    }
}
