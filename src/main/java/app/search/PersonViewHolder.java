/*
 * Sets up one row of the member search. It picks the avatar placeholder for the theme, hides the
 * avatar when it is not wanted and finds the name, follow button and info views. Both the row and
 * the follow button report taps through the same listener. The listener gets the tapped view and
 * the row's current adapter position, and tells the two apart by the view.
 */
package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.endless.ItemClickListener;

/**
 * One user row of the member search (layout_person_item); a tap on the row or on the follow
 * button reports the row's position to the listener.
 */
public class PersonViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImage;
    public int avatarPlaceholder;
    public TextView nameText;
    public View followButton;
    public ImageView followIcon;
    public TextView followText;
    public View followProgress;
    public View infoView;

    public PersonViewHolder(View view, boolean isLightTheme, boolean showAvatar, final ItemClickListener listener) {
        super(view);
        avatarImage = view.findViewById(R.id.person_item_avatar);
        // The light theme takes the dark placeholder drawable, and other themes take the default
        // one.
        avatarPlaceholder = isLightTheme ? R.drawable.default_avatar_dark : R.drawable.default_avatar;
        // GONE rather than INVISIBLE, so a hidden avatar takes no space in the row.
        avatarImage.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        nameText = view.findViewById(R.id.person_item_username);
        followButton = view.findViewById(R.id.person_item_follow);
        infoView = view.findViewById(R.id.person_item_forum_name);
        if (listener != null) {
            // A single click object serves both views; it passes v so the listener can see whether
            // the row or the follow button was tapped.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so it is -1 (NO_POSITION) while the row is being
                    // removed.
                    listener.onItemClick(v, getAdapterPosition());
                }
            };
            view.setOnClickListener(click);
            followButton.setOnClickListener(click);
        }
    }
}
