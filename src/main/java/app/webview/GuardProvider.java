package app.webview;

import android.content.Context;
import android.os.Build;

import io.clean.creative.UnsupportedOsException;

/**
 * Hands out the shared, reference-counted {@link WebViewGuard}; only API levels 23 to 29 are supported.
 */
public class GuardProvider
{
    /**
     * The last guard created. It may already be released, in which case acquire returns null and a
     * new guard replaces it.
     */
    public static WebViewGuard instance;
    public static final boolean SUPPORTED;

    static {
        SUPPORTED = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q);
    }

    /**
     * Returns the shared guard, creating a new one when none is alive.
     */
    public static Feature2 getGuard(final Context context) throws UnsupportedOsException {
        if (!GuardProvider.SUPPORTED) {
            throw new UnsupportedOsException(23, 29);
        }
        // Locking on the class object makes concurrent callers share a single live guard.
        synchronized (WebViewGuard.class) {
            if (GuardProvider.instance != null) {
                final WebViewGuard shield = GuardProvider.instance.acquire();
                if (shield != null) {
                    return shield;
                }
            }
            // Using the application context keeps the guard from holding an Activity alive.
            return GuardProvider.instance = new WebViewGuard(context.getApplicationContext());
        }
    }
}
