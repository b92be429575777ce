/*
 * Same touch handling for the subtract button; stopRepeatTasks is still called on the shared view.
 */
package app.main.core.listener;

import android.view.GestureDetector;

import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

/** The subtract button's touch listener; same handling as the add button's. */
public class SubButtonTouchListener extends AddButtonTouchListener {
    public SubButtonTouchListener(TKChangeRewardAmountView view, GestureDetector detector) {
        super(view, detector);
    }
}
