/*
 * Handles a tap on a poll option row by updating the adapter's selection and counts locally. It
 * first rejects taps on expired polls and, when revoting is off, taps on polls already voted in.
 * Single-choice polls then move the one selection to the tapped row, while multi-choice polls
 * toggle it within the maxOptions limit. Every path that changes counts ends by asking the adapter
 * to redraw.
 */
package app.thread.ui;

import android.view.View;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.boiseriders.R;
import com.melvodex.postlib.model.VoteOption;

import app.core.ToastUtils;

import java.util.Date;

public class PollOptionClickListener implements View.OnClickListener {

    public final PollAdapter.OptionViewHolder holder;
    /**
     * OptionViewHolder.bind passes maxOptions here, so this field holds the option limit rather
     * than a row position.
     */
    public final int position;
    public final PollAdapter.PollOptionListener listener;
    public final VoteOption option;

    public PollOptionClickListener(PollAdapter.OptionViewHolder holder, int position, PollAdapter.PollOptionListener listener, VoteOption option) {
        this.holder = holder;
        this.position = position;
        this.listener = listener;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        boolean isSelect = true;
        // In multi-choice polls a tap toggles the current check state; in single-choice polls a
        // tap always counts as selecting.
        if (position > 1) {
            isSelect = !holder.checkBox.isChecked();
        }
        if (listener != null) {
            // The owner reached through this handler supplies the poll, deadline, revote flag and
            // adapter whose state is edited below.
            ThreadPollActivity.PollOptionHandler listener = (ThreadPollActivity.PollOptionHandler) this.listener;
            Object polllistener = option;
            // The holder's current adapter position indexes both the item list and
            // selectedPositions.
            int polSize = holder.getAdapterPosition();
            // endTime is multiplied by 1000, so it is compared as seconds; polls without a length
            // never expire here.
            if (listener.owner.poll.getLength() > 0 && new Date().getTime() >= listener.owner.endTime * 1000L) {
                ToastUtils.showMessage(listener.owner.getString(R.string.poll_expired));
                return;
            }

            boolean voted = false;
            if (listener.owner.poll.getMyVotesList() != null &&
                    listener.owner.poll.getMyVotesList().size() > 0) {
                voted = true;
            }
            if (!listener.owner.canRevote && voted) {
                ToastUtils.showMessage(listener.owner.getString(R.string.poll_cannot_revote));
                return;
            }
            polllistener = (VoteOption) polllistener;
            // A select tap on an option that is already selected changes nothing.
            if (((VoteOption) polllistener).isSelected() && isSelect) {
                return;
            }
            // Each earlier selection loses a vote and the tapped row gains one. totalVotes rises
            // only when there was no earlier selection.
            if (listener.owner.pollAdapter.maxOptions == 1) {
                // For example, with option 2 selected at 5 votes and option 3 tapped at 3, option
                // 2 drops to 4, option 3 rises to 4 and totalVotes stays the same; with no earlier
                // selection totalVotes grows by 1.
                if (listener.owner.pollAdapter.selectedPositions.size() == 0) {
                    listener.owner.pollAdapter.totalVotes++;
                }
                // Single choice: clear the previous selection first
                for (Integer integer : listener.owner.pollAdapter.selectedPositions) {
                    int selectedPos = integer;
                    VoteOption option = (VoteOption) listener.owner.pollAdapter.getItem(selectedPos);
                    option.setSelected(false);
                    option.setVoteCount(option.getVoteCount() - 1);
                    listener.owner.pollAdapter.notifyItemChanged(selectedPos);
                }
                listener.owner.pollAdapter.selectedPositions.clear();
                listener.owner.pollAdapter.selectedPositions.add(polSize);
                PollAdapter temp = listener.owner.pollAdapter;
                Object poll = temp.getItems().get(polSize);
                ((VoteOption) poll).setSelected(true);
                ((VoteOption) poll).setVoteCount(((VoteOption) poll).getVoteCount() + 1);
                temp.notifyDataSetChanged();
            } else {
                // Reached only when maxOptions is below 1, so no option can be chosen.
                if (listener.owner.pollAdapter.maxOptions <= 1) {
                    ToastUtils.showMessage(listener.owner.pollAdapter.context.getString(R.string.poll_select_max, listener.owner.pollAdapter.maxOptions));
                    return;
                }

                VoteOption pollOption;
                if (isSelect) {
                    // Selecting beyond the limit is refused: with maxOptions 3 and three rows
                    // already chosen, a fourth tap only shows a toast.
                    if (listener.owner.pollAdapter.selectedPositions.size() >= listener.owner.pollAdapter.maxOptions) {
                        ToastUtils.showMessage(listener.owner.pollAdapter.context.getString(R.string.poll_select_max, listener.owner.pollAdapter.maxOptions));
                        return;
                    }

                    listener.owner.pollAdapter.selectedPositions.add(polSize);
                    pollOption = (VoteOption) listener.owner.pollAdapter.getItems().get(polSize);
                    pollOption.setSelected(true);
                    pollOption.setVoteCount(pollOption.getVoteCount() + 1);
                    listener.owner.pollAdapter.totalVotes++;
                } else {
                    // Removal is by value through Integer.valueOf, because remove(int) would treat
                    // the position as a list index.
                    listener.owner.pollAdapter.selectedPositions.remove(Integer.valueOf(polSize));
                    pollOption = (VoteOption) listener.owner.pollAdapter.getItems().get(polSize);
                    pollOption.setSelected(false);
                    pollOption.setVoteCount(pollOption.getVoteCount() - 1);
                    listener.owner.pollAdapter.totalVotes--;
                }
                listener.owner.pollAdapter.notifyDataSetChanged();
            }
        }
    }
}
