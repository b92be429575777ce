/*
 * Keeps the limit-tracking flag in a static field shared by every instance, and defines the result
 * of one advertising-id lookup.
 */
package ads.device;

/**
 * Device data sent with ad requests: whether ad tracking is limited. AdIdResult is the outcome of
 * one advertising-id lookup.
 */
public class SytariaAdapter {
    /**
     * volatile so a value written on one thread is seen by readers on others; setLimitTracking
     * writes this static even when called through an instance.
     */
    public static volatile boolean limitTracking;

    public void setLimitTracking(boolean limit) {
        limitTracking = limit;
    }

    public static class AdIdResult {
        public String id;
        public Boolean limitAdTrackingEnabled;
        /**
         * Defaults to true, so only unavailable() yields a result marked as having no service.
         */
        public boolean available = true;

        /** No advertising-id service on this device. */
        public static AdIdResult unavailable() {
            AdIdResult result = new AdIdResult();
            result.available = false;
            return result;
        }
    }
}
