/*
 * Maps the numeric account status code the API sends to a named state and back; ForumAccountBean
 * and MelvodexForum both convert through fromValue.
 */
package com.melvodex.base.model;

/**
 * The state of the user's account on a forum as the account API reports it ("status").
 */
public class SsoStatus {

    public enum ErrorStatus {
        SINGIN_REQUIRED(0),
        SSO_SUCCESS_MEMBER(1),
        SSO_SUCCESS_ADMIN(2);

        /**
         * The code as the API sends it and as the account row stores it.
         */
        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** An unknown code reads as sign-in required. */
        public static ErrorStatus fromValue(int value) {
            for (ErrorStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return SINGIN_REQUIRED;
        }
    }
}
