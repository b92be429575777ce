/*
 * isAvailable ignores its context and returns false, so every caller that checks it takes the
 * branch without Kin.
 */
package app.wallet;

import android.content.Context;

/**
 * Stands for the Kin wallet integration. The Kin SDK is not part of this build, so Kin is never
 * available and the Kin paths stay off.
 */
public class KinHelper {

    public static boolean isAvailable(Context context) {
        return false;
    }
}
