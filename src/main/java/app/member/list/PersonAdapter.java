/*
 * Adapter for a list of forum users that gives each UserBean item its own view type and row holder
 * and leaves other items to the base adapter. Its mode decides how rows are bound and how the
 * button behaves, and button and row taps go to a listener the owner sets.
 */
package app.member.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.feed.card.BaseItemAdapter;

public class PersonAdapter extends BaseItemAdapter {
    public ForumStatus forumStatus;
    public PersonClickListener listener;
    /**
     * Modes 0, 1 and 2 map to the holder's bind modes 2, 1 and 3; any other value leaves a user
     * row unbound.
     */
    public int mode;

    public interface PersonClickListener {
        void onFollowClick(UserBean userBean, boolean isFollowing);
    }

    public PersonAdapter(Activity activity, ForumStatus forumStatus) {
        super(activity, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);

        if (item instanceof UserBean) {
            // View type 3 marks user rows, and onCreateViewHolder checks for the same number.
            return 3;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonViewHolder) {
            // For example, mode 1 binds with bind mode 1 and isFollower true, so the second line
            // shows the email and the button's done state shows whether the user is approved.
            if (this.mode == 0) {
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 2, false);
            } else if (this.mode == 1) {
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 1, true);
            } else if (this.mode == 2) {
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 3, false);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (3 == viewType) {
            final PersonViewHolder holder = new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false));
            // Mode is read when the holder is created, so these approve labels stay on that holder
            // for as long as it is reused.
            if (mode == 1) {
                holder.followButton.showIcon = false;
                holder.followButton.iconView.setVisibility(View.GONE);
                holder.followButton.setDoneText("APPROVED");
                holder.followButton.setInitText("APPROVE");
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() >= 0 && listener != null) {
                        if (mode == 1) {
                            // In mode 1 the tap goes through only while the button is not in its
                            // done state; in other modes it always does, and both paths pass true.
                            if (!holder.followButton.isFollowing) {
                                UserBean user = (UserBean) getItem(holder.getAdapterPosition());
                                listener.onFollowClick(user, true);
                            }
                        } else {
                            UserBean user = (UserBean) getItem(holder.getAdapterPosition());
                            listener.onFollowClick(user, true);
                        }
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() >= 0 && listener != null) {
                        UserBean user = (UserBean) getItem(holder.getAdapterPosition());
                        // The row tap needs the listener to be a FollowClickListener2, whose
                        // fragment supplies the list type; in list type 1 an unapproved user gets
                        // the approve dialog instead of the profile.
                        FollowClickListener2 handler = (FollowClickListener2) listener;
                        if (handler.fragment.listType == 1 && !user.isApproved()) {
                            MemberListFragment.showApproveDialog(handler.fragment, user);
                        } else {
                            MemberListFragment.openProfile(handler.fragment, user);
                        }
                    }
                }
            });
            return holder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }
}
