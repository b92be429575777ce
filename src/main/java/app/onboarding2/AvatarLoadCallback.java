/*
 * Receives the outcome of an avatar image load for the avatar upload screen and, on success,
 * stores a file URI for the loaded image on that screen; a failed load leaves the screen as it
 * was.
 */
package app.onboarding2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

import app.core.ColorUtils;
import app.progress.DrawableTarget;

/**
 * 头像加载回调监听器
 */
public class AvatarLoadCallback implements DrawableTarget {
    public final AvatarUploadFragment host;

    public AvatarLoadCallback(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onLoaded(Object drawable, String imageUrl) {
        Drawable avatarDrawable = (Drawable) drawable;

        // 获取本地文件并保存URI
        File file = ColorUtils.getCachedFile((Context) host.activity, imageUrl);
        // The URI is set only when a cached file is found, so a null lookup keeps whatever URI the
        // host already held.
        if (file != null) {
            host.imageUri = Uri.fromFile(file);
        }
    }

    @Override
    public void onFailed(String error) {
        // 暂未处理
    }
}
