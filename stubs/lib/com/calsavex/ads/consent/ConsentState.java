// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the user's ad
// consent as the SDK stores it.
package com.calsavex.ads.consent;

public enum ConsentState {
    UNKNOWN,
    YES,
    NO
}
