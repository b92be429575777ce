/*
 * Lists discussions in a RecyclerView. items mixes TextBundle entries, drawn as rows showing their
 * summary, with String entries, drawn as a loading indicator. Tapping a row title goes through
 * IgnoreItemClickListener, which acts only once listener is set.
 */
package app.ui.settings.push;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.view.MelvoDexLoading;

import app.forum.data.TextBundle;

import java.util.ArrayList;

public class IgnoreDiscussionAdapter extends RecyclerView.Adapter {

    public ArrayList<Object> items = new ArrayList<>();
    public Activity activity;
    public MelvoDexLoading loadingView;
    public IgnoreDiscussionAdapter(Activity activity) {
        this.activity = activity;
        // Any exception while building the loading view is swallowed, and loadingView stays null.
        try {
            loadingView = new MelvoDexLoading(activity);
            loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    /**
     * Recreates the list if a caller set the public field to null. getItemCount reads items
     * directly.
     */
    public ArrayList getItems() {
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // String entries are shown as the loading footer, everything else as a discussion row
        if (items.get(position) instanceof String) {
            return 1;
        } else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.feedignorediscussion_item,
                    parent, false);
            holder = new IgnoreViewHolder(view);
        } else {
            // Every loading row reuses the single loadingView built in the constructor.
            holder = new RecyclerView.ViewHolder(loadingView) { };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Only discussion rows are bound. A non-String item must be a TextBundle, or the cast
        // throws ClassCastException.
        if (holder instanceof IgnoreViewHolder) {
            IgnoreViewHolder viewHolder = (IgnoreViewHolder) holder;
            TextBundle discussion = (TextBundle) object;
            viewHolder.titleView.setText(discussion.summary);
            // A new listener on each bind captures the current discussion, so a recycled holder
            // opens the right one.
            viewHolder.titleView.setOnClickListener(new IgnoreItemClickListener(this, discussion));
        }
    }

    /**
     * Declared as the empty IgnoreListener, but IgnoreItemClickListener casts it to
     * FeedIgnoreCallback, so only that type may be assigned.
     */
    public IgnoreListener listener;

    public interface IgnoreListener {

    }

    public class IgnoreViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public IgnoreViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.facebook.R.id.text);
        }
    }
}
