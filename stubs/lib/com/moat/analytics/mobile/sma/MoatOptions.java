// Stand-in for the Moat viewability SDK's MoatOptions (Moat, not on the registry).
package com.moat.analytics.mobile.sma;

public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
    public boolean loggingEnabled;
}
