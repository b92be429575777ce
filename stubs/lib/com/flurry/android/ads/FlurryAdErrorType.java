// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): where an ad
// failed.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH,
    RENDER,
    CLICK
}
