/*
 * Re-exports one dimension resource id from R as a constant; it is an id, not a pixel size.
 */
package app;

import com.boiseriders.R;

/**
 * Dimension resource ids used by the forum theme helper.
 */
public class DimenResources {
    public static final int rounded_corner_radius_small = R.dimen.rounded_corner_radius_small;
}
