/*
 * Parses a sign action name, falling back to SIGN_IN for null or unmatched names.
 */
package com.melvodex.base.config;

public enum TIDSignActionType {

    SIGN_UP,
    SIGN_IN,
    FACEBOOK_CONNECT,
    GOOGLE_CONNECT,
    SILENT_SIGNUP;

    public static TIDSignActionType getValue(String name) {
        try {
            return TIDSignActionType.valueOf(name);
        } catch (Exception e) {
            return SIGN_IN;
        }
    }
}
