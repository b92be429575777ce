/*
 * View holder for a feed message row with an icon and a text. It keeps the forum status, a weak
 * link to the owning adapter and the host activity so that click handling can reach them.
 */
package app.feed.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * View holder for message rows.
 */
public class FeedMessageViewHolder extends RecyclerView.ViewHolder {
    public ForumStatus forumStatus;
    /**
     * Weak, so a holder does not keep the adapter reachable by itself; HolderClickForwarder checks
     * it for null on every click.
     */
    public WeakReference<BaseItemAdapter> adapterRef;


    public ImageView icon;
    public TextView text;

    public BaseActivity activity;

    public FeedMessageViewHolder(View v, BaseItemAdapter adapter, ForumStatus fs) {
        super(v);
        adapterRef = new WeakReference<>(adapter);
        forumStatus = fs;
        icon = (ImageView) v.findViewById(R.id.message_icon);
        text = (TextView) v.findViewById(R.id.message_text);

        // The view must be inflated with a BaseActivity context, or this cast throws.
        this.activity  = (BaseActivity) v.getContext();
    }
}
