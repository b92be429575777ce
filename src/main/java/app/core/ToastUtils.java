/*
 * Shows toasts through one package-private show(context, message, duration) that every public
 * overload reaches. The overloads only pick a context, turn a resource id or bytes into text, and
 * choose a duration, which is short except in showLong. Null contexts, null messages and empty
 * messages are dropped in that one method, so callers need no checks of their own.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import app.BaseApplication;

/**
 * Toasts. Calls without a context use the application context. Empty messages show nothing.
 */
public class ToastUtils {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /** A server text sent as UTF-8 bytes; null shows an empty toast. */
    public static void show(Context context, byte[] message) {
        // A null array becomes an empty string, which the final check then drops, so no toast
        // appears. Bytes that are not valid UTF-8 are decoded with replacement characters rather
        // than throwing.
        show(context, message == null ? "" : new String(message, java.nio.charset.StandardCharsets.UTF_8));
    }

    public static void show(Context context, int resId) {
        // The context is checked here because getString needs it. A resource id that does not
        // exist makes getString throw.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void show(String message) {
        // If BaseApplication.instance is still null, the null check in show skips the toast
        // without an error.
        show(BaseApplication.instance, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(String message) {
        show(BaseApplication.instance, message, Toast.LENGTH_SHORT);
    }

    public static void showErrorMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        show(BaseApplication.instance, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    static void show(Context context, String message, int duration) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        // makeText and show run on the caller's thread, and Toast needs a thread with a Looper,
        // normally the main thread.
        Toast.makeText(context, message, duration).show();
    }
}
