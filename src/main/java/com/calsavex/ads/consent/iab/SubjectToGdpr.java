/*
 * Models whether GDPR applies as the string codes "-1", "0" and "1". getValueForString scans the
 * constants in order and returns the one whose code equals the input, or null when none match.
 */
package com.calsavex.ads.consent.iab;

public enum SubjectToGdpr {

    CMPGDPRUnknown("-1"),
    CMPGDPRDisabled("0"),
    CMPGDPREnabled("1");

    public final String value;

    SubjectToGdpr(String value) {
        this.value = value;
    }

    public static SubjectToGdpr getValueForString(String name) {
        for (int i = 0; i < SubjectToGdpr.values().length; i++) {
            SubjectToGdpr iabType = SubjectToGdpr.values()[i];
            if (iabType.getValue().equals(name)) {
                return iabType;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
