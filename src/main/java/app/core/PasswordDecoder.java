/*
 * Decodes a Base64 string into raw bytes with Android's DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package app.core;

import android.util.Base64;

/**
 * Passwords handed over by an account import arrive Base64-encoded.
 */
public class PasswordDecoder {

    public static byte[] decode(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
