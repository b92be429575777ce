/*
 * RecyclerView holder that looks up the message icon and text views once, when it is created.
 * Binding a row can then set them without searching the layout again.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

public class MessageViewHolder extends RecyclerView.ViewHolder{
    public ImageView icon;
    public TextView text;

    public MessageViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.message_icon);
        text = (TextView) itemView.findViewById(R.id.message_text);
    }
}
