/*
 * Placeholder row holder. It finds an icon and a message text in the row and keeps the row's
 * Context and the adapter's ProfileActionListener. It sets no text or listeners itself, so whoever
 * binds it must fill those views.
 */
package app.profile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

/**
 * The profile's placeholder row: nothing more to show, or no permission to see it.
 */
public class NoDataViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView iconView;
    public TextView messageText;
    public UserInfoAdapter.ProfileActionListener actionListener;

    public NoDataViewHolder(View itemView, UserInfoAdapter.ProfileActionListener actionListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.actionListener = actionListener;
        iconView = itemView.findViewById(R.id.message_icon);
        messageText = itemView.findViewById(R.id.message_text);
    }
}
