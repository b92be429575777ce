/*
 * Holds the icon and text views of a message card and the item view's context. Each is looked up
 * once at construction so binding code can fill them directly.
 */
package app.feed.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.postlib.view.TtfTypeTextView;

public class MessageCardHolder extends RecyclerView.ViewHolder {
    public ImageView messageIcon;
    public  TtfTypeTextView messageText;

    /**
     * Taken from the item view, so it is the context the card was inflated with.
     */
    public Context context;

    public MessageCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        messageIcon = itemView.findViewById(R.id.message_icon);
        messageText = itemView.findViewById(R.id.message_text);
    }
}
