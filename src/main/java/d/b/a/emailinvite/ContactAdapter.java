/*
 * Binds a list of UserBean rows to the contact_invite_item layout and sends each row's button
 * click to the shared ContactItemListener. The owner fills users, sets emailMode, allSelected and
 * listener, then calls notifyDataSetChanged. Every bind works out the button's label and enabled
 * state again from those fields and the bean. A change made after a click therefore shows only
 * once the row is bound again.
 */
package d.b.a.emailinvite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the contacts pages: in email mode a contact to invite, otherwise a member to follow.
 * Rows not matching the query are still listed; the query only marks what the search was for.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public Context context;
    public boolean emailMode;
    /**
     * When true every row is bound as done, so each button reads invited or following and is
     * disabled whatever the bean says.
     */
    public boolean allSelected;
    public String query;
    public List<UserBean> users = new ArrayList<>();
    /**
     * May stay null; clicks are then ignored.
     */
    public ContactItemListener listener;

    public ContactAdapter(Context context, boolean emailMode) {
        this.context = context;
        this.emailMode = emailMode;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.contact_invite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final UserBean user = users.get(position);
        String name = user.getForumUsernameOrTapaUserName();
        // Falls back to the email when the bean has no forum or app user name, so a contact known
        // only by address still gets a title line.
        holder.nameText.setText(StringUtils.isEmpty(name) ? user.getEmail() : name);
        holder.emailText.setText(user.getEmail());
        // Once done (invited or followed), or after "all", the row's button is disabled
        boolean done = allSelected || (emailMode ? user.isInvited()
                : TkForumDaoCore.getFollowUserDao().isFollowing(user) || user.isFollowing());
        // Example: in email mode an invited contact shows invited with a disabled button. Outside
        // email mode, a member found in the follow DAO or flagged as following shows following.
        holder.actionButton.setText(emailMode ? (done ? R.string.invited : R.string.invite)
                : (done ? R.string.following : R.string.follow));
        holder.actionButton.setEnabled(!done);
        // The listener field is read at click time, not bind time, so a listener set after binding
        // still gets the click.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView emailText;
        public TextView actionButton;

        public ContactHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.contact_name);
            emailText = itemView.findViewById(R.id.contact_email);
            actionButton = itemView.findViewById(R.id.contact_action);
        }
    }
}
