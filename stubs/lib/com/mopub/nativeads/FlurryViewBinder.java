// Stand-in for MoPub's FlurryViewBinder (MoPub's Flurry mediation adapter,
// com.mopub.mediation:flurry, not served by the registry): the static ad layout's view binder.
package com.mopub.nativeads;

public class FlurryViewBinder {
    public final ViewBinder staticViewBinder;

    private FlurryViewBinder(Builder b) {
        staticViewBinder = b.staticViewBinder;
    }

    public static class Builder {
        private final ViewBinder staticViewBinder;

        public Builder(ViewBinder staticViewBinder) {
            this.staticViewBinder = staticViewBinder;
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder(this);
        }
    }
}
