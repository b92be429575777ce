// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): the GDPR
// consent given to Flurry.
package com.flurry.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FlurryConsent {
    private final boolean gdprScope;
    private final Map<String, String> consentStrings;

    public FlurryConsent(boolean isGdprScope, Map<String, String> consentStrings) {
        gdprScope = isGdprScope;
        this.consentStrings = consentStrings == null ? new HashMap<String, String>() : new HashMap<>(consentStrings);
    }

    public boolean isGdprScope() {
        return gdprScope;
    }

    public Map<String, String> getConsentStrings() {
        return Collections.unmodifiableMap(consentStrings);
    }
}
