// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): the user's
// gender for ad targeting.
package com.flurry.android.ads;

public enum FlurryGender {
    FEMALE(0),
    MALE(1),
    UNKNOWN(-1);

    private final int code;

    FlurryGender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
