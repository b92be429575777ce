/*
 * A Kin native offer built from a task id only, whose type is always reported as EARN.
 */
package app.kin.offers;

import com.kin.ecosystem.common.model.NativeOffer;

public class EarnNativeOfferCopy extends NativeOffer {
    public EarnNativeOfferCopy(KinManager manager, String id) {
        super(id);
    }

    @Override
    public OfferType getOfferType() {
        return OfferType.EARN;
    }
}
