/*
 * Extends the item-action callbacks with the reordering, expand and collapse hooks that the
 * options dialog queries by list position when it builds its menu, and calls when an entry is
 * chosen.
 */
package app.subscribe.adapter;

import android.view.View;

import com.melvodex.base.model.MelvodexForum;

public interface ForumMenuCallback extends ForumActionListener {
    void moveToTop(MelvodexForum paramMelvodexForum, int paramInt, View paramView);

    void moveToEnd(MelvodexForum paramMelvodexForum, int paramInt, View paramView);

    boolean canMoveToTop(int paramInt);

    boolean canMoveToEnd(int paramInt);

    boolean hasSubforums(int paramInt);

    boolean isExpanded(int paramInt);

    void toggleExpand(Object paramObject, int paramInt, View paramView);
}
