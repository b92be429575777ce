/*
 * Holds the three views of one profile row (label, value and divider), found once when the row is
 * created and reused on every bind.
 */
package app.profile.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

/**
 * One name/value row of a forum user's profile.
 */
public class UserInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView valueText;
    public View divider;

    public UserInfoViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.userinfo_name);
        valueText = itemView.findViewById(R.id.userinfo_value);
        divider = itemView.findViewById(R.id.userinfo_divider);
    }
}
