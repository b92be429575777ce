// Stand-in for the IAB Open Measurement SDK's AdSessionStatePublisher (bundled in the ad SDK; no
// artifact is served): passes an ad session's state to the measurement script; here it only keeps
// the last state it was given.
package com.iab.omid.library.displayio.publisher;

public class AdSessionStatePublisher {
    private String lastState;

    public void publishState(String state) {
        lastState = state;
    }

    public String getLastState() {
        return lastState;
    }
}
