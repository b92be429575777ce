/*
 * Fetches the advertising ID once on a background thread and keeps it in a static field for other
 * code to read; the field stays null until the lookup finishes, and also stays null if the lookup
 * fails.
 */
package app.endless;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import app.core.ErrorLogger;

public class AdvertisingIdHolder {

    /**
     * Null until the worker thread stores a result; a failed lookup leaves it null, so a later
     * call to loadAdvertisingId tries again.
     */
    public static String advertisingId;

    public static void loadAdvertisingId(final Context appContext) {
        if (advertisingId == null) {
            new Thread() {
                @Override
                public void run() {
                    Context context = appContext;
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        // getAdvertisingIdInfo blocks while it reaches Play services and must not
                        // be called on the main thread, which is why it runs on a new thread.
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (IllegalStateException | GooglePlayServicesRepairableException e) {
                        ErrorLogger.error(e);
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                    }

                    advertisingId = idInfo != null ? idInfo.getId() : null;
                }
            }.start();
        }

    }
}
