/*
 * Starts outside activities: openUrl sends a VIEW intent for a link, and shareText a SEND chooser
 * for plain text. When no app can take either, a toast is shown instead of letting
 * ActivityNotFoundException escape.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.boiseriders.R;

/**
 * Opens links outside the app and shares text.
 */
public class ResourceUtil {

    /** Opens the url in a browser; a url without a scheme gets http://. */
    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        String target = url.trim();
        if (!target.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            target = "http://" + target;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showResource(context, R.string.no_app_to_handle_intent);
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // A null title gives the chooser the system's default title.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showResource(context, R.string.no_app_to_handle_intent);
        }
    }
}
