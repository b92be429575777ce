/*
 * Builds a feed card that holds a four-column grid of quick actions. The holder finds the nested
 * list, attaches a grid layout and a QuickActionAdapter, then fills the adapter's id list. At bind
 * time the adapter maps each id to a label, an icon and an action name, and stores the action name
 * as the row's view tag. When a row is tapped, its holder reads that tag back and passes it, with
 * the row position and the listener given at construction, to AdHelper.dispatchCardAction.
 */
package app.feed.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.analytics.MelvodexTracker;

import app.endless.AdHelper;
import app.feed.card.CardActionListener;

import java.util.ArrayList;
import java.util.Arrays;

public class ExploreGridHolder extends RecyclerView.ViewHolder {
    public RecyclerView innerRecycler;
    public View topDivider;
    public QuickActionAdapter innerAdapter;
    public CardActionListener listener;
    
    public ExploreGridHolder(View itemView, CardActionListener listener) {
        super(itemView);
        this.listener = listener;
        
        innerRecycler = itemView.findViewById(R.id.inner_recyclerview);
        topDivider = itemView.findViewById(R.id.top_divider);
        
        // Four spans with four ids gives a single row of four cells.
        GridLayoutManager layoutManager = new GridLayoutManager(innerRecycler.getContext(), 4, RecyclerView.VERTICAL, false);
        innerRecycler.setLayoutManager(layoutManager);
        innerAdapter = new QuickActionAdapter(innerRecycler, this.listener);
        innerRecycler.setAdapter(innerAdapter);
        
        // Order decides placement: ids 1, 3, 2, 4 bind as create photo, new topic, new message and
        // new group, left to right in the single row.
        innerAdapter.actionIds = new ArrayList<>(
                Arrays.asList(1, 3, 2, 4));
    }
    
    @Deprecated
    public static class QuickActionHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView nameView;
        
        public QuickActionHolder(View itemView, CardActionListener listener) {
            super(itemView);
            logo = itemView.findViewById(R.id.quickaction_logo);
            nameView = itemView.findViewById(R.id.quickaction_name);
            
            // Each tap records a tracking event and then relies on the tag that onBindViewHolder
            // set. The position passed is the row's place in the inner grid, not in the outer
            // feed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MelvodexTracker.getInstance().trackFeedCardView("ShortCut", "Button");
                    CardActionName name = (CardActionName) view.getTag();
                    AdHelper.dispatchCardAction(listener, getAdapterPosition(), name);
                }
            });
        }
    }
    
    public static class QuickActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public CardActionListener listener;
        public ArrayList<Integer> actionIds = new ArrayList<>();
        
        public QuickActionAdapter(RecyclerView recyclerView, CardActionListener listener) {
            this.listener = listener;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.quick_action_grid_item, parent, false);
            
            return new QuickActionHolder(view, listener);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates QuickActionHolder rows.
            QuickActionHolder actionHolder = (QuickActionHolder) holder;
            Context context = actionHolder.itemView.getContext();
            
            int actionId = actionIds.get(position);
            
            int icon = 0;
            String text = "";
            CardActionName name = null;
            
            // An id outside 1 to 4 matches no case, so the row gets icon resource 0, no label and
            // a null tag.
            switch (actionId) {
                case 1:
                    text = context.getString(R.string.quickaction_share_photo);
                    icon = R.drawable.feed_action_create_photo;
                    name = CardActionName.FeedQuickAction_CreatePhoto;
                    break;
                case 2:
                    text = context.getString(R.string.quickaction_new_pm);
                    icon = R.drawable.feed_action_create_message;
                    name = CardActionName.FeedQuickAction_CreateMsg;
                    break;
                case 3:
                    text = context.getString(R.string.quickaction_new_topic);
                    icon = R.drawable.feed_action_create_topic;
                    name = CardActionName.FeedQuickAction_CreateTopic;
                    break;
                case 4:
                    text = context.getString(R.string.quickaction_new_group);
                    icon = R.drawable.feed_action_create_group;
                    name = CardActionName.FeedQuickAction_CreateGroup;
                    break;
            }
            
            // The click listener learns which action this row stands for from this tag. It is set
            // on every bind because rows are recycled between positions.
            actionHolder.itemView.setTag(name);
            actionHolder.logo.setImageResource(icon);
            actionHolder.nameView.setText(text);
        }
        
        @Override
        public int getItemCount() {
            return actionIds.size();
        }
    }
}
