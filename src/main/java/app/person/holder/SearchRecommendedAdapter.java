/*
 * Flat list adapter that draws forum objects with RecommendedGroupViewHolder in the category
 * channel and leaves every other item to BaseItemAdapter. getItemViewType gives 0 to forum
 * objects, onCreateViewHolder builds the forum holder for 0, and onBindViewHolder fills it after
 * the base bind has run.
 */
package app.person.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.melvodex.base.model.MelvodexForum;

import app.endless.ItemClickListener;
import app.feed.card.BaseItemAdapter;

public class SearchRecommendedAdapter extends BaseItemAdapter {
    public LayoutInflater groupInflater;
    public ItemClickListener listener;
    public SearchRecommendedAdapter(Activity activity, ItemClickListener listener) {
        // The base constructor gets null as its second argument, and the activity is then stored
        // in the inherited field.
        super(activity, null);
        this.activity = activity;
        this.listener = listener;
        groupInflater     = LayoutInflater.from(activity);
        // Stable ids are enabled, but getItemId returns the position, so an id follows the
        // position rather than the item.
        setHasStableIds(true);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every holder first; forum holders then also receive their item.
        super.onBindViewHolder(holder, position);
        if (holder instanceof RecommendedGroupViewHolder) {
            ((RecommendedGroupViewHolder) holder).bind(getItems().get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new RecommendedGroupViewHolder(groupInflater.inflate(R.layout.layout_recommended_group, parent, false), listener, RecommendedGroupViewHolder.GroupChannel.TK_CATEGORY);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item instanceof MelvodexForum)
            return 0;
        else return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
