/*
 * Touch listener for the add button of TKChangeRewardAmountView.
 */
package app.main.core.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

/**
 * Feeds the add button's touches to its gesture detector (tap / long press) and stops the repeat
 * when the finger lifts. Returns false so the button's click still fires.
 */
public class AddButtonTouchListener implements View.OnTouchListener {
    public final TKChangeRewardAmountView view;
    public final GestureDetector detector;

    public AddButtonTouchListener(TKChangeRewardAmountView view, GestureDetector detector) {
        this.view = view;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the detector first, so it sees the full down-to-up sequence it needs
        // to tell a tap from a long press.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The repeat is stopped on CANCEL as well, since a gesture taken over by the parent ends
        // without an UP.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            TKChangeRewardAmountView.stopRepeatTasks(view);
        }
        return false;
    }
}
