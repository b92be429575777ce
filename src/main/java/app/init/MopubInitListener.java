/*
 * Listens for MoPub SDK initialization and logs a message through ErrorLogger when it finishes;
 * the constructor ignores its argument.
 */
package app.init;

import com.mopub.common.SdkInitializationListener;
import com.syledor.tapatalkpro.MelvodexApp;

import app.core.ErrorLogger;

public class MopubInitListener implements SdkInitializationListener {

    public MopubInitListener(final MelvodexApp context) {
    }

    @Override
    public void onInitializationFinished() {
        ErrorLogger.error("mopub init success");
    }

}
