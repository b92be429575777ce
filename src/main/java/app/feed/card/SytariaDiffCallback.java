/*
 * DiffUtil callback that compares two lists by equals, with a flag that makes every pair compare
 * as different. The constructor logs both lists in full, and areContentsTheSame reuses the item
 * check.
 */
package app.feed.card;

import app.core.ErrorLogger;
import app.util2.AnalyticsHelper;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class SytariaDiffCallback<K> extends DiffUtil.Callback {

    public List<K> oldList;
    public List<K> newList;
    /**
     * When true, areItemsTheSame is always false, so DiffUtil reports every old row removed and
     * every new row inserted.
     */
    public boolean forceDiff;

    public SytariaDiffCallback(List<K> oldList, List<K> newList,boolean forceDiff) {
        ErrorLogger.info(AnalyticsHelper.newBuilderStr("-----------------bind subscribe sytaria data diff old  ").append(oldList.toString()).append(" new  ").append(newList.toString()).toString());
        this.oldList = oldList;
        this.newList = newList;
        this.forceDiff=forceDiff;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ErrorLogger.info("-----------------bind subscribe sytaria data diff old size " + oldItemPosition + " new size " + newItemPosition);
        // equals is called on the old entry, and forceDiff overrides any match.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition)) && !forceDiff;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as equal exactly when items do, so no pair is ever reported as changed in
        // place.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }

}
