package app.ui.settings.push;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;

import sytaria.action.SytariaActionHelper;

public class SytariaFollowClickListener implements View.OnClickListener {

	public final SytariaListHost adapter;
	public final Sytaria sytaria;

	public SytariaFollowClickListener(SytariaListHost adapter, Sytaria sytaria) {
		this.adapter = adapter;
		this.sytaria = sytaria;
	}

	@Override
	public void onClick(View v) {
		// Does nothing without a listener; the cast requires a SytariaActionListener, and any
		// other type throws ClassCastException.
		SytariaListHost.ActionListener listener = adapter.listener;
		if (listener != null) {
			AllSytariaListActivity activity = ((SytariaListCallbackImpl) listener).activity;
			// In follow mode a click flips the subscription; otherwise it opens the sytaria.
			if (activity.followMode) {
				// Toggle the follow state of the sytaria
				if (sytaria.isSubscribe()) {
					((SytariaActionHelper) activity.actionHelper).setFollow(sytaria, false);
				} else {
					((SytariaActionHelper) activity.actionHelper).setFollow(sytaria, true);
				}
			} else {
				AllSytariaListActivity.openSytaria(activity, sytaria, false);
			}
		}
	}
}
