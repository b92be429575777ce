/*
 * Adapter listener that passes a tapped sytaria to its fragment's click handler and logs a click
 * event naming the current subtab.
 */
package app.forum.home.sytaria;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;

public class SytariaClickListenerImpl implements SytariaAdapter.SytariaActionListener {

    public final SytariaFragment owner;

    public SytariaClickListenerImpl(SytariaFragment owner) {
        this.owner = owner;
    }

    /**
     * A null sytaria, for example from a stale position, skips navigation but is still tracked.
     */
    public void onSytariaClick(Sytaria sytaria) {

        if (sytaria != null) {
            owner.clickHandler.handleClick(sytaria);
        }

        MelvodexTracker melvodexTracker= MelvodexTracker.getInstance();
        // viewMode 0 is logged as Category, and any other value as Subscribe.
        melvodexTracker.trackEventField("Forum Home: Sytaria Click",
                "Subtab",
                owner.viewMode == 0 ? "Category" : "Subscribe");
    }
}
