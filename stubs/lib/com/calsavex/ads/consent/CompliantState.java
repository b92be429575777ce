// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): whether a
// consent string complies with the rules in force.
package com.calsavex.ads.consent;

public enum CompliantState {
    UNKNOWN,
    YES,
    NO
}
