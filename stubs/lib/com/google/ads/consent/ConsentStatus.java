// Stand-in for the Google consent library's ConsentStatus (consent-library, not served by the
// registry).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
