/*
 * Extends the shared item adapter so that UserBean items show as person rows, with the follow
 * button and forum name hidden. Every other item falls through to the base adapter's view types.
 */
package app.search;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.feed.card.BaseItemAdapter;
import app.feed.card.CardActionListener;
import app.person.holder.PersonViewHolder;

public class PersonSearchAdapter extends BaseItemAdapter {
    /**
     * itemListener is handed to each PersonViewHolder when it is created, so it must be set before
     * the first rows are made.
     */
    public CardActionListener itemListener;

    public PersonSearchAdapter(Activity context, ForumStatus forumStatus) {
        super(context, forumStatus);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 3 marks rows made from UserBean items and must match the check in
        // onCreateViewHolder.
        if (getItems().get(position) instanceof UserBean) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A person row is bound with the forum from forumStatus and false as the third argument.
        // The base bind still runs afterwards for every holder.
        if (holder instanceof PersonViewHolder){
            ((PersonViewHolder)holder).bind(forumStatus.melvodexForum, (UserBean)getItems().get(position), false);
        }
        super.onBindViewHolder(holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (3 == viewType) {
            PersonViewHolder holder = new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false), itemListener, null);
            holder.showFollowButton = false;
            holder.showForumName = false;
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }


}
