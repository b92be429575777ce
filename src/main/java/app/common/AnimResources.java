/*
 * Re-exposes two R.anim ids as plain int constants under the same names.
 */
package app.common;

import com.boiseriders.R;

/**
 * Animation resource ids for the activity slide transitions.
 */
public class AnimResources {
    public static final int activity_right_in = R.anim.activity_right_in;
    public static final int activity_not_move = R.anim.activity_not_move;
}
