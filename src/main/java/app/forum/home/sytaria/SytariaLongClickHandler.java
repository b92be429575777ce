package app.forum.home.sytaria;

import android.view.View;

import com.melvodex.base.cache.dao.entity.Sytaria;

import sytaria.action.SytariaActionHelper;

/**
 * Registered as a plain click listener. It opens actions for the sytaria fixed at construction,
 * not for one looked up by position.
 */
public class SytariaLongClickHandler implements View.OnClickListener {

    public final SytariaFragmentHolder holder;
    public final Sytaria sytaria;

    public SytariaLongClickHandler(SytariaFragmentHolder holder, Sytaria sytaria) {
        this.holder = holder;
        this.sytaria = sytaria;
    }

    @Override
    public void onClick(View view) {
        ((SytariaActionHelper) holder.owner.presenter).showActions(holder.owner.activity, sytaria, null);
    }
}
