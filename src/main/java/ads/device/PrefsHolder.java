/*
 * Holds one process-wide single-thread executor, so tasks submitted to it run one at a time in
 * submission order.
 */
package ads.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor for the ad code's housekeeping, off the timer and main threads.
 */
public class PrefsHolder {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
