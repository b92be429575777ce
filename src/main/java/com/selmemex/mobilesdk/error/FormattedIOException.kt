/*
 * An IOException whose message is either given as is or formatted from a pattern and three values.
 */
package com.selmemex.mobilesdk.error

import java.io.IOException
import java.util.Locale

/**
 * Uses [IOException] but adds utility for formatting.
 */
class FormattedIOException : IOException {

    constructor(detailMessage: String) : super(detailMessage)

    /**
     * The pattern's arguments are filled in the order property, firstValue, secondValue, and the
     * default locale sets the decimal separator.
     */
    constructor(message: String, property: String, firstValue: Float, secondValue: Float) : super(
            String.format(
                Locale.getDefault(),
                message,
                property,
                firstValue,
                secondValue
            )
    )

}
