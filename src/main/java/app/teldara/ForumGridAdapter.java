/*
 * Grid adapter for favourite forums: each cell shows a forum's name and icon and reports taps to
 * clickListener. The owning fragment fills forums in place and then calls notifyDataSetChanged.
 * onCreateViewHolder makes only one kind of holder.
 */
package app.teldara;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumGridAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public List<MelvodexForum> forums;
    public ForumClickListener clickListener;

    public static class ForumGridViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public ForumGridViewHolder(View itemView) {
            super(itemView);
            // Clips the cell's content to its outline, so the image cannot draw past the cell's
            // background shape.
            itemView.setClipToOutline(true);
            iconView = itemView.findViewById(R.id.ob_tag_item_image);
            titleView = itemView.findViewById(R.id.ob_tag_item_text);
            // Placeholder that shows until onBindViewHolder loads the forum's own icon.
            iconView.setImageResource(R.drawable.melvodex_icon_gray);
        }
    }

    public interface ForumClickListener {
        void onForumClick(MelvodexForum forum);
    }

    public ForumGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        forums = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here are always ForumGridViewHolder, since onCreateViewHolder makes no other
        // type.
        if (holder instanceof ForumGridViewHolder) {
            ForumGridViewHolder forumHolder = ((ForumGridViewHolder) holder);
            MelvodexForum forum = forums.get(position);
            forumHolder.titleView.setText(forum.getName());
            forumHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the forum icon from its URL into iconView, with melvodex_icon_gray_grid as the
            // placeholder drawable.
            ForumUtils.loadAvatarImage(forum.getName(), forum.getIconUrl(), forumHolder.iconView,
                    R.drawable.melvodex_icon_gray_grid, null,
                    forumHolder.itemView.getResources().getDimension(R.dimen.tk_textsize_32));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ForumGridViewHolder holder = new ForumGridViewHolder(
                inflater.inflate(R.layout.fav_forum_grid_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, because items may have
                // moved since binding. NO_POSITION (-1) means the holder is detached or waiting
                // for layout, and forums.get(-1) would throw.
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onForumClick(forums.get(position));
                }
            }
        });
        return holder;
    }
}
