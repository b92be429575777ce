// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): the targeting
// of one ad request.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final Builder builder;

    /**
     * Keeps the builder itself, so setters called on it after build still change this request; the
     * real request is fixed when it is built.
     */
    private AdRequest(Builder builder) {
        this.builder = builder;
    }

    public int getGender() {
        return builder.gender;
    }

    public Date getBirthday() {
        return builder.birthday;
    }

    public Location getLocation() {
        return builder.location;
    }

    public String getContentUrl() {
        return builder.contentUrl;
    }

    public List<NetworkExtras> getNetworkExtras() {
        return Collections.unmodifiableList(builder.extras);
    }

    public static final class Builder {
        final List<NetworkExtras> extras = new ArrayList<>();
        final Map<Class<?>, Bundle> extrasBundles = new HashMap<>();
        int gender = GENDER_UNKNOWN;
        Date birthday;
        Location location;
        String contentUrl;

        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            extras.add(networkExtras);
            return this;
        }

        /**
         * Stored but never read back here; the real request returns it through
         * getNetworkExtrasBundle.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extrasBundles.put(adapterClass, networkExtras);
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

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
