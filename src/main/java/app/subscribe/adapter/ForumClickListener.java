/*
 * Dialog button handler that asks the owning fragment to remove one forum, using the forum, list
 * position and anchor view fixed at construction, so the click acts on that item even if the list
 * changes meanwhile.
 */
package app.subscribe.adapter;

import android.content.DialogInterface;
import android.view.View;

import app.model.link.OrderedItem;
import com.melvodex.base.model.MelvodexForum;

public class ForumClickListener implements DialogInterface.OnClickListener {
    public final TeldaRaFragment owner;
    public final MelvodexForum forum;
    public final int position;
    public final View anchorView;

    public ForumClickListener(TeldaRaFragment.ItemActionCallback callback, TeldaRaFragment owner, MelvodexForum melvodexForum, int i, View view) {
        this.owner = owner;
        this.forum = melvodexForum;
        this.position = i;
        this.anchorView = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The forum is cast to OrderedItem, so a MelvodexForum that is not one throws
        // ClassCastException here.
        owner.removeItem((OrderedItem) forum, position, anchorView);
    }
}
