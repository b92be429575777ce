/*
 * Touch listener that returns false for every event, leaving each touch unconsumed so the view's
 * own handling still runs.
 */
package app.ui.settings.push;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public class SytariaTouchListener implements View.OnTouchListener {

	public final AllSytariaListActivity activity;

	public SytariaTouchListener(AllSytariaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
