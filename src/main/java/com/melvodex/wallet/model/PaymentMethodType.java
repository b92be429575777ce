/*
 * Payment method kinds, each paired with the lowercase string used for it.
 */
package com.melvodex.wallet.model;

import app.core.StringUtils;

public enum PaymentMethodType {
    PayPal ("paypal"),
    Stripe ("stripe"),
    GooglePay ("google_pay"),
    ApplePay ("apple_pay"),
    UnKnown ("unknown")
    ;

    public String paymentMethodType;

    PaymentMethodType(String type) {
        this.paymentMethodType = type;
    }

    /**
     * Matches case-insensitively, so PAYPAL gives PayPal; input that StringUtils.isEmpty accepts
     * and any unmatched string, including unknown, gives UnKnown.
     */
    public static PaymentMethodType getType(String paymentType){
        if(StringUtils.isEmpty(paymentType)){
           return UnKnown;
        } else if("paypal".equalsIgnoreCase(paymentType)){
            return PayPal;
        } else if ("stripe".equalsIgnoreCase(paymentType)){
            return Stripe;
        } else if ("google_pay".equalsIgnoreCase(paymentType)){
            return GooglePay;
        } else if ("apple_pay".equalsIgnoreCase(paymentType)){
            return ApplePay;
        } else {
            return UnKnown;
        }
    }

    /**
     * Returns the lowercase code, so getType(getPaymentMethodTypeStr()) returns the same constant
     * for every value.
     */
    public String getPaymentMethodTypeStr() {
        return paymentMethodType;
    }
}
