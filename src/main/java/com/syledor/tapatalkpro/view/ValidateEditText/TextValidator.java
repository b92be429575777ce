/*
 * Checks text locally by field type. The text is trimmed first, and blank text is EMPTY. An email
 * must match the platform's email pattern, while passwords and usernames must reach a minimum
 * length. Callers set the other results, such as the duplicates and PROCESSING.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.util.Patterns;

/**
 * The checks the sign-up fields run on their text, and what they found.
 */
public class TextValidator {

    public enum Type {
        EMAIL,
        PASSWORD,
        USERNAME_TID
    }

    public enum Result {
        /** Not checked yet, or the text changed since. */
        NAN,
        EMPTY,
        /** A server check (name or email taken) is running. */
        PROCESSING,
        SUCCESS,
        EMAIL_INVALIDATE,
        EMAIL_DUPLICATED,
        USERNAME_DUPLICATED,
        USERNAME_INVALIDATE,
        PASSWORD_TOO_SHORT;

        public boolean isSuccess() {
            return this == SUCCESS;
        }

        /**
         * USERNAME_INVALIDATE counts here because the only local username check is its length.
         */
        public boolean isLengthTooShort() {
            return this == PASSWORD_TOO_SHORT || this == USERNAME_INVALIDATE;
        }
    }

    public static final int MIN_PASSWORD_LENGTH = 4;
    public static final int MIN_USERNAME_LENGTH = 3;

    /** The local check of a field's text; server checks come later through setResult. */
    public static Result validate(Type type, String text) {
        // Trimming makes whitespace-only text EMPTY, and padding never counts towards a length. "
        // ab " as a username trims to "ab", two characters, below 3, giving USERNAME_INVALIDATE.
        // "abcd" as a password reaches 4 and passes.
        String value = text == null ? "" : text.trim();
        if (value.length() == 0) {
            return Result.EMPTY;
        }
        if (type == Type.EMAIL) {
            return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? Result.SUCCESS : Result.EMAIL_INVALIDATE;
        }
        if (type == Type.PASSWORD) {
            return value.length() >= MIN_PASSWORD_LENGTH ? Result.SUCCESS : Result.PASSWORD_TOO_SHORT;
        }
        if (type == Type.USERNAME_TID) {
            return value.length() >= MIN_USERNAME_LENGTH ? Result.SUCCESS : Result.USERNAME_INVALIDATE;
        }
        return Result.SUCCESS;
    }
}
