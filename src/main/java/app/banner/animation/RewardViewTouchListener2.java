/*
 * Passes every touch event to the given gesture detector and reports it as unconsumed by returning
 * false. This leaves the reward amount view free to handle the same event itself.
 */
package app.banner.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

public class RewardViewTouchListener2 implements View.OnTouchListener {

    public final TKChangeRewardAmountView view;
    public final GestureDetector detector;

    public RewardViewTouchListener2(TKChangeRewardAmountView view, GestureDetector detector) {
        this.view = view;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
