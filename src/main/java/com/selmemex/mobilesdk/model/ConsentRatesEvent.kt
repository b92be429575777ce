/*
 * Grades how much consent is held: GDPR not applying, unknown, none, partial or full.
 */
package com.selmemex.mobilesdk.model

/**
 * How much consent a stored consent string holds, as reported to the consent rate log.
 */
enum class ConsentRatesEvent {
    GDPR_NOT_APPLIED,
    UNKNOWN,
    NO_CONSENT,
    PARTIAL_CONSENT,
    FULL_CONSENT
}
