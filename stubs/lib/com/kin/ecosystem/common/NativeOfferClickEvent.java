// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): a tap on a native
// offer.
package com.kin.ecosystem.common;

import com.kin.ecosystem.common.model.NativeOffer;

public class NativeOfferClickEvent {
    private final NativeOffer nativeOffer;
    private final boolean isDismissOnTap;

    public NativeOfferClickEvent(NativeOffer nativeOffer, boolean isDismissOnTap) {
        this.nativeOffer = nativeOffer;
        this.isDismissOnTap = isDismissOnTap;
    }

    public NativeOffer getNativeOffer() {
        return nativeOffer;
    }

    public boolean isDismissOnTap() {
        return isDismissOnTap;
    }
}
