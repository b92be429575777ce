/*
 * Shows a poll as a RecyclerView list made of a title row, one row per vote option and a tip row.
 * setPoll builds the item list with string tags framing the options and derives the vote total,
 * the selected positions and the expired, voted and revote flags. getItemViewType maps each item
 * to a holder type, and onBindViewHolder hands those fields to the matching holder. Option rows
 * draw percentages and progress bars and attach a PollOptionClickListener, which edits the
 * adapter's counts and selections in place before requesting a redraw.
 */
package app.thread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.VoteOption;

import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.feed.card.BaseItemAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PollAdapter extends BaseItemAdapter {
    /**
     * Declares no methods; PollOptionClickListener casts a non-null instance to
     * ThreadPollActivity.PollOptionHandler to reach its owner.
     */
    public interface PollOptionListener {
    }

    /**
     * Holds one option row; its controls come from the pollitem layout and its activity is taken
     * from the item view's context, so that context must be a BaseActivity.
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder {

        public BaseActivity activity;
        public AppCompatRadioButton radioButton;
        public AppCompatCheckBox checkBox;
        public TextView singleLineText;
        public TextView multiLineText;
        public ProgressBar progressBar;
        public TextView countText;

        public OptionViewHolder(View itemView) {
            super(itemView);
            activity = (BaseActivity) itemView.getContext();
            radioButton = itemView.findViewById(R.id.rb_poll_option);
            checkBox = itemView.findViewById(R.id.cb_poll_option);
            singleLineText = itemView.findViewById(R.id.tv_poll_text_singleline);
            multiLineText = itemView.findViewById(R.id.tv_poll_text);
            progressBar = itemView.findViewById(R.id.progress_bar);
            countText = itemView.findViewById(R.id.tv_poll_count);
        }

        /**
         * Binds one option: picks the control tint, checked state, percentage text and progress,
         * then decides whether the radio button, the check box or neither is shown. It reads
         * canRevote, canVote and the tint fields from the enclosing adapter, so those must be set
         * before binding.
         */
        void bind(PollOptionListener listener, VoteOption option, int totalVotes, int maxOptions,
                  boolean expired, boolean hasNoVotes) {
            // Results stay hidden until the user has voted or the poll has expired.
            if (hasNoVotes && !expired) {
                progressBar.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
            }
            ColorStateList buttonTint;
            // BaseActivity2 hosts get the theme accent tint, others a fixed light blue.
            if (activity instanceof BaseActivity2) {
                buttonTint = checkedTint;
            } else {
                buttonTint = checkedAccentTint;
            }
            // The choice can no longer be changed
            if (expired || !canRevote && !hasNoVotes) {
                buttonTint = disabledTint;
            }
            radioButton.setSupportButtonTintList(buttonTint);
            checkBox.setSupportButtonTintList(buttonTint);
            ColorStateList progressTint;
            // The checked state comes from the option model and both controls are set on every
            // bind, which clears state left over from a recycled row.
            if (option.isSelected()) {
                radioButton.setChecked(true);
                checkBox.setChecked(true);
                progressTint = selectedProgressTint;
            } else {
                radioButton.setChecked(false);
                checkBox.setChecked(false);
                progressTint = unselectedProgressTint;
            }
            progressBar.setProgressBackgroundTintList(progressBackgroundTint);
            progressBar.setProgressTintList(progressTint);
            int voteCount = option.getVoteCount();
            double ratio;
            // With no votes at all the ratio is forced to 0 instead of being computed from a zero
            // total.
            if (totalVotes == 0) {
                ratio = 0.0;
            } else {
                ratio = (double) voteCount / totalVotes;
            }
            StringBuilder builder = new StringBuilder();
            // For 3 of 7 votes the ratio is about 0.4286, giving "42.86%(3)", and the progress is
            // set to 4285.
            builder.append(new DecimalFormat("0.##%").format(ratio));
            builder.append("(");
            // Counts of 10000 or more are shown in thousands using integer division, so 12345
            // votes display as "12k".
            if (voteCount >= 10000) {
                builder.append(new DecimalFormat("#k").format(voteCount / 1000));
            } else {
                builder.append(voteCount);
            }
            builder.append(")");
            countText.setText(builder);
            // Progress runs from 0 to 10000
            progressBar.setProgress((int) (ratio * 10000.0));
            boolean hideButtons;
            // Controls show only while the poll is open, voting is allowed, and either revoting is
            // allowed or the user has not voted yet.
            if (!expired && canVote && (canRevote || hasNoVotes)) {
                hideButtons = false;
            } else {
                hideButtons = true;
            }
            // Hidden controls are GONE. Otherwise multi-choice polls show the check box and
            // single-choice polls the radio button, with the other control left INVISIBLE so the
            // row keeps its layout.
            if (hideButtons) {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else if (maxOptions > 1) {
                radioButton.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                radioButton.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.INVISIBLE);
            }
            // The radio button never takes taps itself; selection goes through the row click
            // listener set below.
            radioButton.setEnabled(false);
            singleLineText.setText(option.getText());
            multiLineText.setText(option.getText());
            // Choosing between the single-line and multi-line text needs a measured line count, so
            // the choice is posted to run after layout.
            singleLineText.post(new PollOptionVisibilityRunnable(this, hideButtons));
            // maxOptions is passed where PollOptionClickListener expects its position argument,
            // and that listener treats a value above 1 as multi-choice.
            itemView.setOnClickListener(new PollOptionClickListener(this, maxOptions, listener, option));
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView deadlineText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_poll_title);
            deadlineText = itemView.findViewById(R.id.tv_poll_deadline);
        }

        /**
         * The deadline is given in seconds and scaled to milliseconds; it is shown only for polls
         * with a length that have not yet reached it.
         */
        void bind(long deadline, Poll poll) {
            titleText.setText(poll.getTitle());
            if (poll.getLength() != 0) {
                long time = new Date().getTime();
                long deadlineTime = deadline * 1000L;
                if (time < deadlineTime) {
                    deadlineText.setText(context.getString(R.string.poll_expire_time, new Date(deadlineTime).toLocaleString()));
                } else {
                    deadlineText.setVisibility(View.GONE);
                }
            } else {
                deadlineText.setVisibility(View.GONE);
            }
        }

    }

    public class TipViewHolder extends RecyclerView.ViewHolder {

        public TextView tipText;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipText = itemView.findViewById(R.id.tv_poll_tip);
        }

        /**
         * The tip prefers, in order, expired, then already voted, then how many options may be
         * chosen, with "s" appended when more than one is allowed.
         */
        void bind(long deadline, Poll poll) {
            String string;
            if (poll.getLength() > 0 && new Date().getTime() >= deadline * 1000L) {
                string = context.getString(R.string.poll_expired);
            } else if (poll.getMyVotesList() != null && poll.getMyVotesList().size() > 0) {
                string = context.getString(R.string.poll_voted);
            } else {
                string = context.getString(R.string.poll_select_options, poll.getMaxOptions());
                if (poll.getMaxOptions() > 1) {
                    string = string + "s";
                }
            }
            tipText.setText(string);
        }

    }

    /**
     * View types; the title and tip rows are recognised by the tag strings below, which setPoll
     * places in the item list around the options.
     */
    private static final int TITLE_TYPE = 0;
    private static final int OPTION_TYPE = 1;
    private static final int TIP_TYPE = 2;
    private static final String TITLE_TAG = "THREAD_POLL_TITLE_TAG";
    private static final String TIP_TAG = "THREAD_POLL_TIP_TAG";

    public PollOptionListener listener;

    public Poll poll;
    /**
     * Sum of all option vote counts; PollOptionClickListener adjusts it together with the counts
     * so the percentages stay consistent.
     */
    public int totalVotes;
    public int maxOptions;
    /**
     * Compared as seconds: it is multiplied by 1000 before being compared with the current time in
     * milliseconds.
     */
    public long deadlineMillis;
    /**
     * Adapter positions of the selected options, so the first option is position 1 because the
     * title row occupies 0.
     */
    public List<Integer> selectedPositions;

    public boolean isLightTheme;
    public boolean expired;
    public boolean noDeadline;
    public boolean canVote;
    public boolean canRevote;
    public boolean hasNoVotes;

    public ColorStateList checkedTint;
    public ColorStateList checkedAccentTint;
    public ColorStateList disabledTint;

    public ColorStateList selectedProgressTint;
    public ColorStateList unselectedProgressTint;
    public ColorStateList progressBackgroundTint;
    public Context context;

    /**
     * Builds the tint lists once. setPoll runs first, so the poll must be non-null, and the accent
     * tints cast the context to BaseActivity2, so the activity must be one.
     */
    public PollAdapter(Activity activity, long endTime, Poll poll ) {
        super(activity, null);
        context = activity;
        isLightTheme = DeviceUtils.isLightTheme(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        deadlineMillis = endTime;
        setPoll(poll);

        // Unchecked controls are gray on light themes and bg_gray_ed otherwise; the disabled tint
        // below uses the reverse pair.
        int unpressedColor = isLightTheme ? Color.GRAY : androidx.core.content.ContextCompat.getColor(context, R.color.bg_gray_ed);
        checkedTint = new ColorStateList(new int[][] {
                // Unchecked state
                new int[]{-android.R.attr.state_checked},
                // Checked state
                new int[]{android.R.attr.state_checked}},
                new int[] {
                        // Color for the unchecked state
                        unpressedColor,
                        // Color for the checked state
                        ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor((BaseActivity2) context)

                });

        checkedAccentTint = new ColorStateList(new int[][] {
                // Unchecked state
                new int[]{-android.R.attr.state_checked},
                // Checked state
                new int[]{android.R.attr.state_checked}},
                new int[] {
                        // Color for the unchecked state
                        unpressedColor,
                        // Color for the checked state
                        androidx.core.content.ContextCompat.getColor(context, R.color.theme_light_blue_2092f2)

                });

        int disableColor = isLightTheme ? androidx.core.content.ContextCompat.getColor(context, R.color.bg_gray_ed): Color.GRAY;
        // Both states share one color, so a disabled control looks the same whether it is checked
        // or not.
        disabledTint = new ColorStateList(new int[][] {
                // Unchecked state
                new int[]{-android.R.attr.state_checked},
                // Checked state
                new int[]{android.R.attr.state_checked}},
                new int[] {
                        // Color for the unchecked state
                        disableColor,
                        // Color for the checked state
                        disableColor

                });

        // An empty state set matches every state, so each progress tint is a single color.
        selectedProgressTint = new ColorStateList(new int[][] {
                new int[0]},
                new int[] {ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor((BaseActivity2) context)});

        unselectedProgressTint =  new ColorStateList(new int[][] {
                new int[0]},
                new int[] {androidx.core.content.ContextCompat.getColor(context, R.color.text_gray_88)});

        progressBackgroundTint =  new ColorStateList(new int[][] {
                new int[0]},
                new int[] {androidx.core.content.ContextCompat.getColor(context, R.color.bg_gray_ed)});
    }

    /**
     * Replaces the poll and recomputes every derived field. With a null option list the previous
     * items are kept, and the totals are recounted from them.
     */
    public void setPoll(Poll poll) {
        this.poll = poll;
        maxOptions = poll.getMaxOptions();
        if (poll.getOptionList() != null) {
            getItems().clear();
            getItems().addAll(poll.getOptionList());
            // After these inserts the list is [title, option 1..n, tip], so the options sit at
            // positions 1 to n.
            getItems().add(0, TITLE_TAG);
            getItems().add(TIP_TAG);
        }
        selectedPositions = new ArrayList<>();
        totalVotes = 0;
        // For options with 5, 3 and 0 votes where the second is selected, totalVotes becomes 8 and
        // selectedPositions holds 2.
        for (int i = 0; i < getItemCount(); ++i) {
            Object object = getItem(i);
            if (object instanceof VoteOption) {
                totalVotes += ((VoteOption) getItem(i)).getVoteCount();
                if (((VoteOption) object).isSelected()) {
                    selectedPositions.add(i);
                }
            }
        }

        // expired is only set to true here, and hasNoVotes follows the current vote list. expired
        // is cleared only for a poll without a deadline.
        if (this.poll.getLength() == 0) {
            noDeadline = true;
            expired = false;
        } else if (new Date().getTime() >= deadlineMillis * 1000) {
            expired = true;
        }

        // A null or empty vote list counts as not voted.
        hasNoVotes = poll.getMyVotesList() == null || poll.getMyVotesList().size() == 0;
        this.canRevote = this.poll.isCanRevoting();
        this.canVote = this.poll.isCanVoting();
    }

    @Override
    public int getItemViewType(int position) {
        // Tag strings are matched with equals. Any item that is neither a tag nor a VoteOption
        // falls back to the base adapter's view type.
        if (TITLE_TAG.equals(getItems().get(position))) {
            return TITLE_TYPE;
        } else if (TIP_TAG.equals(getItems().get(position))){
            return TIP_TYPE;
        } else if (getItems().get(position) instanceof VoteOption) {
            return OPTION_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each case casts the holder to the class created for the same type in onCreateViewHolder.
        // The base binding runs afterwards for every row.
        switch (getItemViewType(position)) {
            case TITLE_TYPE:
                ((TitleViewHolder) holder).bind(deadlineMillis, poll);
                break;
            case OPTION_TYPE:
                ((OptionViewHolder) holder).bind(listener, (VoteOption) getItems().get(position),
                        totalVotes, maxOptions, expired, hasNoVotes);
                break;
            case TIP_TYPE:
                ((TipViewHolder) holder).bind(deadlineMillis, poll);
                break;
                default:
                    break;
        }
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout without attaching it to the parent; other types go to
        // the base adapter.
        switch (viewType) {
            case TITLE_TYPE:
                return new TitleViewHolder(inflater.inflate(R.layout.layout_poll_title, parent, false));
            case OPTION_TYPE:
                return new OptionViewHolder(inflater.inflate(R.layout.pollitem, parent, false));
            case TIP_TYPE:
                return new TipViewHolder(inflater.inflate(R.layout.layout_poll_tip, parent, false));
            default:
                break;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
