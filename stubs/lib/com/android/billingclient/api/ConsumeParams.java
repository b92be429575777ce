// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by the registry): the purchase token
// (and payload) of the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private final String purchaseToken;
    private final String developerPayload;

    private ConsumeParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;
        private String developerPayload;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            // Builds even when no purchase token was set, unlike Play Billing, which throws
            // IllegalArgumentException in that case.
            return new ConsumeParams(purchaseToken, developerPayload);
        }
    }
}
