// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): a Google Ad
// Manager request with custom targeting.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, String> customTargeting;
    private final String contentUrl;

    /**
     * Only the targeting map (copied) and the content URL carry over; gender, birthday, location
     * and extras bundles set on the builder are dropped, unlike the real request.
     */
    private PublisherAdRequest(Builder builder) {
        customTargeting = new HashMap<>(builder.customTargeting);
        contentUrl = builder.contentUrl;
    }

    public Map<String, String> getCustomTargeting() {
        return Collections.unmodifiableMap(customTargeting);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        final Map<String, String> customTargeting = new HashMap<>();
        final Map<Class<?>, Bundle> extrasBundles = new HashMap<>();
        int gender;
        Date birthday;
        Location location;
        String contentUrl;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extrasBundles.put(adapterClass, networkExtras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
