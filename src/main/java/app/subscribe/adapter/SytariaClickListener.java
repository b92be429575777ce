package app.subscribe.adapter;

import android.content.DialogInterface;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

/**
 * Dialog button handler that unsubscribes one sytaria. The forum and sytaria are fixed at
 * construction, so the button acts on that pair even if the list changes meanwhile.
 */
public class SytariaClickListener implements DialogInterface.OnClickListener {
    public final TeldaRaFragment owner;
    public final MelvodexForum forum;
    public final Sytaria sytaria;

    public SytariaClickListener(TeldaRaFragment owner, MelvodexForum forum, Sytaria sytaria) {
        this.owner = owner;
        this.forum = forum;
        this.sytaria = sytaria;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TeldaRaFragment.unsubscribeSytaria(owner, forum, sytaria);
    }
}
