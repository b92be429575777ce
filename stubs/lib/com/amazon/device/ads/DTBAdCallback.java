// Stand-in for Amazon Publisher Services' DTBAdCallback (aps-sdk, not served by the registry).
// The stand-in request never delivers an ad, so no callback is ever invoked.
package com.amazon.device.ads;

/**
 * Empty here; the APS interface declares onSuccess and onFailure callbacks.
 */
public interface DTBAdCallback {
}
