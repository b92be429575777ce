/*
 * Adapts a mixed list for a RecyclerView, drawing each String as a section title and each Sytaria
 * as a row. A row's name, parent-forum line and follow state come from the stored sytaria record,
 * looked up by the forum id and the item's id. Each row's container gets a
 * SytariaFollowClickListener holding this adapter, which reads the listener field when clicked.
 * Callers fill the list through getItems, set forum, listener and showFollowButton, and call
 * unbind to redraw.
 */
package app.ui.settings.push;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.FollowButton;

import app.card.ActionCallback;
import app.core.StringUtils;

import java.util.ArrayList;

/**
 * Adapter over a mixed list: String items are section titles and Sytaria items are sytaria rows.
 */
public class SytariaListHost extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionCallback
{
    /**
     * Used only to inflate the row layouts.
     */
    public Activity context;
    /**
     * Null until getItems first runs; read it through getItems to get a list.
     */
    public ArrayList<Object> items;
    /**
     * Row clicks read this at click time, so it can be set or changed after rows are bound.
     */
    public ActionListener listener;
    /**
     * Read at bind time; changing it affects visible rows only after they are rebound, for example
     * through unbind.
     */
    public boolean showFollowButton = false;
    public MelvodexForum forum;

    /**
     * Declares no methods; the click listener casts it to a concrete callback type to reach the
     * activity.
     */
    public interface ActionListener
    {
    }

    public SytariaListHost(Activity context)
    {
        this.context = context;
    }


    /**
     * Creates the list on first use, so the count is 0 before any items are added.
     */
    public ArrayList<Object> getItems()
    {
        if (items == null)
        {
            items = new ArrayList<>();
        }

        return items;
    }


    @Override
    public int getItemCount()
    {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Sytaria items are view type 2 and everything else is type 1; onCreateViewHolder relies
        // on the same numbers.
        Object item = getItems().get(position);
        if (!(item instanceof Sytaria))
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos)
    {

        if (viewHolder instanceof  SytariaHolder)
        {
            SytariaHolder holder = (SytariaHolder) viewHolder;

            final Sytaria card = (Sytaria) getItems().get(pos);

            // Row data is read from the local sytaria store, not from the list item, so forum
            // must be set before binding.
            Sytaria sb = TkForumDaoCore.getSytariaDao().fetchSytaria(forum.getId(), card.getSytariaId());
            // Without a stored record nothing is set, so a recycled holder keeps the text,
            // visibility and click listener of its earlier item.
            if (sb != null)
            {
                holder.nameText.setText(sb.getName());
                if (!StringUtils.isEmpty(sb.getParentForumName()))
                {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(sb.getParentForumName());
                }
                else
                {
                    holder.description.setVisibility(View.GONE);
                }

                if (showFollowButton)
                    holder.followButton.setVisibility(View.VISIBLE);
                else
                    holder.followButton.setVisibility(View.GONE);
                // The follow state is applied even when the button is hidden.
                holder.followButton.setFollow(sb.isSubscribe());
                // The listener receives the stored sytaria, so a follow toggle uses the stored
                // subscribe state.
                holder.container.setOnClickListener(new SytariaFollowClickListener(this, sb));
            }
        }
        else
        {
            SectionTitleHolder holder = (SectionTitleHolder) viewHolder;

            // Every non-Sytaria item is cast to String here; any other type throws
            // ClassCastException.
            String s_string = (String) getItems().get(pos);

            // Section titles never show their action text.
            holder.actionText.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.titleText.setText(s_string);

        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        // Type 2 inflates a sytaria row; every other type inflates a section title.
        if (viewType == 2)
        {
            // Both layouts are inflated unattached, since RecyclerView adds the views itself.
            viewHolder = new SytariaHolder(LayoutInflater.from(context).inflate(R.layout.subforumlist_item_layout, parent, false));
        }
        else
        {
            viewHolder = new SectionTitleHolder(LayoutInflater.from(context).inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        }


        return viewHolder;
    }


    /**
     * Views for one sytaria row; the icon is hidden as soon as the holder is made.
     */
    public class SytariaHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public FollowButton followButton;
        public TextView  nameText;
        public ImageView icon;
        public TextView description;

        public SytariaHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.sytaria_item_layout);
            icon = (ImageView) itemView.findViewById(R.id.sytaria_item_forumicon);
            followButton = (FollowButton)itemView.findViewById(R.id.sytaria_item_followicon);
            nameText = (TextView) itemView.findViewById(R.id.sytaria_item_forumname);
            description = (TextView) itemView.findViewById(R.id.sytaria_item_des);

            icon.setVisibility(View.GONE);
        }
    }


    /**
     * Views for a section title row: the title text and an action text that binding hides.
     */
    public class SectionTitleHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView titleText;
        public TextView actionText;

        public SectionTitleHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.titleitem_layout);
            titleText= (TextView) itemView.findViewById(R.id.searchlist_stringtext);
            actionText =(TextView) itemView.findViewById(R.id.searchlist_stringaction);

        }
    }

    /**
     * Unbind only redraws the whole list; it detaches nothing.
     */
    @Override
    public void unbind() {
        notifyDataSetChanged();
    }

    /**
     * Items arrive through getItems, so this callback does nothing.
     */
    @Override
    public void bind(Object item) {

    }
}
