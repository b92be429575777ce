package ui.conversation.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.melvodex.base.forum.ForumStatus;

import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.StringUtils;
import app.feed.card.BaseItemAdapter;
import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;
import app.endless.ThemeUtils;

public class ConversationListAdapter extends BaseItemAdapter {

    public ForumStatus forumStatus;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;
    public ConversationListAdapter(Activity activity,
                                   ForumStatus forumStatus,
                                   ItemClickListener clickListener,
                                   ItemLongClickListener longClickListener) {
        super(activity, forumStatus);
        this.forumStatus = forumStatus;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof Conversation) {
            // Only Conversation rows use type 1; everything else falls through to the base
            // adapter, and onCreateViewHolder must match this value.
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder conversationHolder = (ConversationViewHolder) holder;
            Conversation conversation = (Conversation) getItems().get(position);
            if (conversation.isNew_post()) {
                ColorUtils.tintView(conversationHolder.itemView.getContext(), conversationHolder.unreadIcon);
                conversationHolder.unreadIcon.setVisibility(View.VISIBLE);
            } else {
                conversationHolder.unreadIcon.setVisibility(View.INVISIBLE);
            }
            // A view hidden here is never shown again for a recycled holder, so a later row with
            // content still stays hidden.
            if (StringUtils.isEmpty(conversation.getContent())) {
                conversationHolder.content.setVisibility(View.GONE);
            } else {
                conversationHolder.content.setText(conversation.getContent());
            }
            conversationHolder.title.setText(conversation.getConv_subject());
            // A nonzero timestamp wins; otherwise the last conversation time string is parsed
            // instead.
            if (conversationHolder.compactTime) {
                if (conversation.getTimestamp() != 0) {
                    conversationHolder.time.setText(ForumUtils.formatCompactTime(conversationHolder.itemView.getContext(),
                            conversation.getTimestamp()));
                } else {
                    conversationHolder.time.setText(ForumUtils.formatCompactTime(conversationHolder.itemView.getContext(),
                            DateUtils.parseTimestamp(conversation.getLast_conv_time())));
                }
            } else if (conversation.getTimestamp() != 0) {
                conversationHolder.time.setText(ForumUtils.formatTime(conversationHolder.itemView.getContext(), conversation.getTimestamp()));
            } else {
                conversationHolder.time.setText(ForumUtils.formatTime(conversationHolder.itemView.getContext(),
                        DateUtils.parseTimestamp(conversation.getLast_conv_time())));
            }
            // The participant map is keyed by the last sender's id; a missing entry gets a blank
            // placeholder so the name and avatar still bind.
            Participant participant = (Participant) conversation.getPartcipated().get(conversation.getLast_user_id());
            // unknown last sender: show a placeholder participant
            if (participant == null) {
                participant = new Participant();
                participant.setIcon_url("");
                participant.setUserId("");
                participant.setUserName(conversationHolder.itemView.getContext().getResources()
                        .getString(R.string.conversation_no_participant_name));
                participant.setOnline(false);
            }
            // A known participant with an empty name also gets the placeholder name.
            if (StringUtils.isEmpty(participant.getUserName())) {
                participant.setUserName(conversationHolder.itemView.getContext().getResources()
                        .getString(R.string.conversation_no_participant_name));
            }
            conversationHolder.avatar.setCircle(true);
            conversationHolder.username.setText(participant.getUserName());
            // forumStatus must be non-null here, unlike the null checks in the topic adapter.
            ForumUtils.loadAvatar(forumStatus.getId().intValue(), participant.getUserId(), participant.getIcon_url(),
                    conversationHolder.avatar, conversationHolder.isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            // Selection takes precedence over the theme background.
            if (conversation.isSelected()) {
                ThemeUtils.setSelectedBackground((Activity) conversationHolder.itemView.getContext(), conversationHolder.itemView);
            } else if (conversationHolder.isLightTheme) {
                View itemView = conversationHolder.itemView;
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white_f8f8f8));
            } else {
                View itemView = conversationHolder.itemView;
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                        R.color.black_2nd_bg_dark_1c1c1f));
            }

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ConversationViewHolder(inflater.inflate(R.layout.notification_messagetab_layout, parent, false), clickListener, longClickListener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
