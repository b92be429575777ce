/*
 * When the social account's avatar finishes loading, copies it into the local image cache and
 * stores that file's URI on the fragment as the current avatar; a null cache file or a failed load
 * leaves avatarUri unchanged.
 */
package app.onboarding2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.core.ColorUtils;
import app.progress.DrawableTarget;

public class AvatarLoadListener implements DrawableTarget {

    public final BindTidFragment fragment;

    public AvatarLoadListener(BindTidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Object target, String url) {
        File file = ColorUtils.cacheImageFile((Context) fragment.activity, url);

        if (null != file) {
            fragment.avatarUri = Uri.fromFile(file);
        }
    }

    @Override
    public void onFailed(String url) {

    }
}
