/*
 * Blocks touches on the view while activity.isLoading is true by consuming them. Otherwise it
 * returns false, so the view handles them normally.
 */
package app.ui.settings.push;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public class SytariaTouchListener2 implements View.OnTouchListener {
    public final AllSytariaListActivity activity;

    public SytariaTouchListener2(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.isLoading)
            return true;
        return false;
    }
}
