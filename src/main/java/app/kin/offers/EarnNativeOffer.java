/*
 * A Kin native offer identified by a task id alone, whose type is always EARN.
 */
package app.kin.offers;

import com.kin.ecosystem.common.model.NativeOffer;

public class EarnNativeOffer extends NativeOffer {
    public EarnNativeOffer(KinManager manager, String id) {
        super(id);
    }

    @Override
    public OfferType getOfferType() {
        return OfferType.EARN;
    }
}
