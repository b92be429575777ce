package app.ui.settings.push;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public class SytariaClickListener implements View.OnClickListener {

	public final AllSytariaListActivity activity;

	public SytariaClickListener(AllSytariaListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens with a null sytaria and true, unlike the per-row listener, which passes a
		// sytaria and false.
		AllSytariaListActivity.openSytaria(activity, null, true);
	}
}
