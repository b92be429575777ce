/*
 * Feeds a RecyclerView for one conversation: an optional title row and participants row, then one
 * row per message, with any other rows left to BaseItemAdapter. rebuildItems lays out the list
 * from title, participants and conversations. getItemViewType maps each item to 1 (title), 2
 * (participant list) or 0 (message), and onCreateViewHolder and onBindViewHolder inflate and fill
 * the matching holder. Message rows keep their built content and attachment views on the
 * ConversationData, so rebinding moves those views between holders instead of rebuilding them. The
 * holders pass clicks to the listener, which they cast to PostActionHandler.
 */
package app.conversation.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.model.Attachment;

import app.base.BaseActivity;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.ThemedActivity;
import app.feed.card.BaseItemAdapter;
import app.forum.data.AttachmentHelper;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import ui.topic.list.BlogContentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter extends BaseItemAdapter {

    /**
     * Handed to every holder; their clicks cast it to PostActionHandler, so a listener of another
     * type fails on click.
     */
    public PostActionListener listener;
    /**
     * Added as a single list item by rebuildItems; getItemViewType recognises it as an ArrayList.
     */
    public ArrayList<Participant> participants;
    /**
     * Message rows. When empty, rebuildItems leaves the list with no title or participants row
     * either.
     */
    public ArrayList<ConversationData> conversations;
    /**
     * Also serves as the title row's item: getItemViewType compares items with equals, so any
     * String item equal to it is typed as the title row.
     */
    public String title = "";
    /**
     * Keyed by participant user id to pick badge visibility; an id not in the map gives null.
     */
    public HashMap<String, UserBean> userCache = new HashMap<>();
    /**
     * Together with forumStatus.isCanSendPm, decides whether the quote action shows.
     */
    public boolean canMessage = true;
    public int displayMode = 0; // 0: display participants

    /**
     * True while a loading row sits among the items. It shifts floor numbers down by one and stops
     * appendIfIdle and refreshIfIdle.
     */
    public boolean loadingMore = false;

    public ConversationAdapter(Activity activity, ForumStatus forumStatus, PostActionListener listener) {
        super(activity, forumStatus);
        this.listener = listener;

        conversations = new ArrayList<>();
        participants = new ArrayList<>();
    }

    @Override
    public void addItems(ArrayList<Object> items) {
        // Replaces the list rather than appending to it.
        getItems().clear();
        getItems().addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The title is checked first, e.g. items [title, participants, m1] give 1, 2, 0; anything
        // else, such as a loading marker, is typed by the base adapter.
        Object item = getItems().get(position);
        if (item.equals(title)) {
            return 1;
        } else if (item instanceof ArrayList){
            return 2;
        }  else if (item instanceof ConversationData) {
            return 0;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Types 1, 2 and 0 use this adapter's holders; any other type comes from the base adapter.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_title_layout, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_authors_layout, parent, false);
            viewHolder = new ParticipantsViewHolder(view, listener);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_postitem, parent, false);
            viewHolder = new PostViewHolder(view , listener);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);

            // The base loading card gets a background colour chosen by ColorUtils.pickByTheme from
            // the _l and _d colour resources.
            if (viewHolder instanceof LoadingCardViewHolder) {
                View view = viewHolder.itemView;
                Context context = parent.getContext();
                int cardBgColorRes = R.color.background_white_l;
                int cardColorResDark = R.color.background_white_d;
                int bgColor = ColorUtils.pickByTheme(context, cardBgColorRes, cardColorResDark);
                view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, bgColor));
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleViewHolder) {
            ((TitleViewHolder) viewHolder).titleView.setText(title);
        } else if (viewHolder instanceof ParticipantsViewHolder) {
            ParticipantsViewHolder holder = (ParticipantsViewHolder) viewHolder;
            // With no participants the row stays in the list but is hidden.
            if (ForumUtils.isCollectionEmpty(participants)) {
                holder.participantsLayout.setVisibility(View.GONE);
            } else {
                holder.participantsLayout.setVisibility(View.VISIBLE);
                // The light theme uses default_avatar and the dark theme uses default_avatar_dark.
                int defaultAvatar = R.drawable.default_avatar_dark;
                boolean isLightTheme = DeviceUtils.isLightTheme(holder.itemView.getContext());
                if (isLightTheme) {
                    defaultAvatar = R.drawable.default_avatar;
                }
                for (Participant participant : participants) {
                    // renderedParticipants makes a rebind add only participants this holder does
                    // not show yet, so binding again adds no second view for the same participant.
                    if (holder.renderedParticipants.contains(participant)) continue;
                    // add to rendered
                    holder.renderedParticipants.add(participant);
                    // render
                    ViewGroup view = (ViewGroup) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.autocomplete_msgview, holder.participantsLayout, false);
                    TextView nameView = (TextView) view.findViewById(R.id.name);
                    nameView.setText(participant.getUserName());
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
                    ForumUtils.loadForumAvatar(forumStatus.getId(), participant.getUserId(), participant.getIcon_url(), imageView, defaultAvatar);
                    // tag
                    view.setTag(participant);
                    // add to layout
                    holder.participantsLayout.addView(view);
                    // participantViews keeps each added view; the tag set above is what the
                    // holder's onClick reads as the clicked participant.
                    holder.participantViews.add(view);
                    // click event
                    view.setOnClickListener(holder);
                }
            }
        } else if (viewHolder instanceof PostViewHolder) {
            PostViewHolder holder = (PostViewHolder) viewHolder;
            // Rows of type 0 hold ConversationData, so this cast matches getItemViewType.
            ConversationData pandingPostData = (ConversationData) getItems().get(position);

            Context context = holder.itemView.getContext();

            // Shown here, then decided again below from the private-message setting.
            holder.quoteIcon.setVisibility(View.VISIBLE);

            // set time
            if (pandingPostData.getTimestamp() != 0) {
                // A zero timestamp means none was given, so post_time is converted to a timestamp
                // instead.
                holder.replyTime.setText(ForumUtils.formatTime(context, pandingPostData.getTimestamp()));
            } else {
                holder.replyTime.setText(ForumUtils.formatTime(context, DateUtils.toTimestamp(pandingPostData.getPost_time())));
            }

            Participant user;
            // A message with no participant gets a placeholder named from
            // conversation_no_participant_name, stored on the data so later binds and author
            // clicks reuse it.
            if (pandingPostData.getParticipant() == null) {
                // create
                user = new Participant();
                user.setIcon_url(null);
                String noParticipantUserName = context.getResources().getString(R.string.conversation_no_participant_name);
                user.setUserName(noParticipantUserName);

                // display
                holder.authorName.setText(user.getUserName());
                // The holder's context must be an Activity here, and a BaseActivity below for
                // BlogContentBuilder, or the cast throws.
                bindParticipantAvatar((Activity) context, holder.avatar, holder.onlineStatus, user);

                // set to data
                pandingPostData.setParticipant(user);
            } else {
                user = pandingPostData.getParticipant();
                holder.authorName.setText(user.getUserName());
                bindParticipantAvatar((Activity) context, holder.avatar, holder.onlineStatus, user);
            }

            // The floor number counts messages, not list rows. E.g. displayMode 0, first message
            // at position 2, not loading: 2 + 1 - 2 - 0 = 1, shown as "#1". A loading item in
            // the list shifts the count by one.
            int floor = position + 1 - getHeaderOffset() - (loadingMore ? 1 : 0);
            // set floor number
            holder.floorNumber.setText(AnalyticsHelper.newBuilderStr("#").append(floor).toString());

            // The title and the badge icon start hidden; setBadgeVisibility below decides the
            // badge icon.
            holder.titleView.setVisibility(View.GONE);
            holder.melvodexIcon.setVisibility(View.GONE);

            // Content is built on the first bind of each message and cached on the data; later
            // binds reuse the same views.
            LinearLayout postContent = pandingPostData.getPostContent();
            if (postContent == null) {
                postContent = new LinearLayout(context);
                pandingPostData.setPostContent(postContent);
                postContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                postContent.setOrientation(LinearLayout.VERTICAL);

                BlogContentBuilder contentBuilder = new BlogContentBuilder((BaseActivity) context, forumStatus , false);
                // Null entries among the built views are skipped.
                View[] views = contentBuilder.buildContentViews(pandingPostData.getPosts(), pandingPostData, position, false);
                if (views != null && views.length > 0) {
                    for (View childView : views) {
                        if (childView != null)
                            postContent.addView(childView);
                    }
                }

                // Each bottom attachment gets a view from AttachmentHelper, in one vertical block
                // handed to setAttachLay.
                if (!ForumUtils.isCollectionEmpty(pandingPostData.getBottomAttachments())) {
                    LinearLayout attachContent = new LinearLayout(context);
                    attachContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    attachContent.setOrientation(LinearLayout.VERTICAL);
                    List<Attachment> attachments = pandingPostData.getBottomAttachments();
                    for (Attachment attachment : attachments) {
                        View attachmentView = AttachmentHelper.createAttachmentView((Activity) context, forumStatus, attachment, pandingPostData);
                        attachContent.addView(attachmentView);
                    }
                    pandingPostData.setAttachLay(attachContent);
                }
            }

            // A cached view may still be a child of another holder's layout. A view with a parent
            // cannot be added elsewhere, so it is first removed from that parent, which must be a
            // LinearLayout for the cast.
            holder.attachLayout.removeAllViews();
            if (pandingPostData.getAttach() != null && pandingPostData.getAttach().getChildCount() > 0) {
                if (pandingPostData.getAttach().getParent() != null) {
                    ((LinearLayout) pandingPostData.getAttach().getParent()).removeView(pandingPostData.getAttach());
                    holder.attachLayout.addView(pandingPostData.getAttach());
                } else {
                    holder.attachLayout.addView(pandingPostData.getAttach());
                }
            }

            holder.contentLayout.removeAllViews();
            // The same detach-then-add step for the message body; getPostContent is not null here,
            // since it was set above when missing.
            if (pandingPostData.getPostContent().getParent() != null) {
                ((LinearLayout) pandingPostData.getPostContent().getParent()).removeView(pandingPostData.getPostContent());
                holder.contentLayout.addView(pandingPostData.getPostContent());
            } else {
                holder.contentLayout.addView(pandingPostData.getPostContent());
            }

            // A participant missing from userCache passes null to setBadgeVisibility.
            UserBean userBean = userCache.get(user.getUserId());
            ForumUtils.setBadgeVisibility(userBean, holder.melvodexIcon, holder.vipLayout, holder.vipIcon, holder.vipPlusIcon);

            // The online badge follows the message's flag, overriding the visibility
            // bindParticipantAvatar set from participant.isOnline.
            if (pandingPostData.isIs_online()) {
                holder.onlineStatus.setVisibility(View.VISIBLE);
                holder.onlineStatus.setImageResource(R.drawable.online);
            } else {
                holder.onlineStatus.setVisibility(View.GONE);
            }

            // if pm system is off, dont add quote icon
            if (!forumStatus.isCanSendPm() || !canMessage) {
                holder.quoteIcon.setVisibility(View.GONE);
            } else {
                holder.quoteIcon.setVisibility(View.VISIBLE);
            }

            String userIdentity = pandingPostData.getUserIdentity();
            // Any identity other than mod, admin or normal leaves both logos as the recycled view
            // last had them.
            switch (userIdentity) {
                case "mod":
                    holder.moderatorLogo.setVisibility(View.VISIBLE);
                    holder.adminLogo.setVisibility(View.GONE);
                    break;
                case "admin":
                    holder.moderatorLogo.setVisibility(View.GONE);
                    holder.adminLogo.setVisibility(View.VISIBLE);
                    break;
                case "normal":
                    holder.moderatorLogo.setVisibility(View.GONE);
                    holder.adminLogo.setVisibility(View.GONE);
                    break;
            }
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * Has no methods; the holders cast it to PostActionHandler to act.
     */
    public interface PostActionListener {

    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.conversation_title);
        }
    }

    /**
     * itemView itself is the FlowLayout. The rendered lists belong to this holder, so a new holder
     * starts with no participant views.
     */
    public static class ParticipantsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FlowLayout participantsLayout;
        public ArrayList<View> participantViews;
        public ArrayList<Participant> renderedParticipants;
        public PostActionListener listener;

        public ParticipantsViewHolder(View itemView, PostActionListener listener) {
            super(itemView);
            participantsLayout = (FlowLayout) itemView;
            this.listener = listener;

            participantViews = new ArrayList<>();
            renderedParticipants = new ArrayList<>();
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;

            // This is the participants row's position, not the participant's index; the
            // participant comes from the clicked view's tag. NO_POSITION, while the row is being
            // laid out, ignores the click.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            PostActionHandler fragment = (PostActionHandler) listener;
            fragment.onParticipantClick(v, position, (Participant) v.getTag());
        }
    }

    /**
     * Holds the views of one message row. The constructor hides the parts that conversations do
     * not use and routes the avatar, author name and quote clicks to onClick.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PostActionListener listener;

        public ImageView approveIcon;
        public TextView titleView;
        public TextView likeAction;
        public TextView quoteIcon;
        public ImageView melvodexIcon;
        public TKAvatarImageView avatar;
        public TextView authorName;
        public TextView replyTime;
        public TextView floorNumber;

        public LinearLayout contentLayout;
        public LinearLayout attachLayout;
        public ImageView onlineStatus;
        public ImageView vipIcon;
        public View vipLayout;
        public View vipPlusIcon;
        public View moderatorLogo;
        public View adminLogo;

        public Context context;

        public PostViewHolder(View itemView, PostActionListener listener) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;

            avatar = (TKAvatarImageView) itemView.findViewById(R.id.icon_lay);
            authorName = (TextView) itemView.findViewById(R.id.post_author_name);
            replyTime = (TextView) itemView.findViewById(R.id.post_reply_time);
            floorNumber = (TextView) itemView.findViewById(R.id.post_reply_floornumber);
            titleView = (TextView) itemView.findViewById(R.id.topic_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.post_content);
            attachLayout = (LinearLayout) itemView.findViewById(R.id.post_attach);
            onlineStatus = (ImageView) itemView.findViewById(R.id.onlineStatus);
            approveIcon = (ImageView) itemView.findViewById(R.id.approve);

            authorName.getPaintFlags();
            replyTime.getPaintFlags();

            quoteIcon = (TextView) itemView.findViewById(R.id.quote_icon);
            melvodexIcon = (ImageView) itemView.findViewById(R.id.melvodex_icon);
            vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
            moderatorLogo = itemView.findViewById(R.id.moderator_logo);
            adminLogo = itemView.findViewById(R.id.admin_logo);
            likeAction = (TextView) itemView.findViewById(R.id.like_action);
            likeAction.setVisibility(View.GONE);

            // Light theme uses the forum theme colour, which needs the context to be a
            // ThemedActivity; dark theme uses a fixed colour.
            authorName.setTextColor(DeviceUtils.isLightTheme(itemView.getContext()) ?
                    ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor((ThemedActivity) itemView.getContext()) :
                    androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.group_post_author_text_color_dark));
            vipLayout = itemView.findViewById(R.id.vip_lh);
            vipPlusIcon = itemView.findViewById(R.id.vip_plus);

            // These parts of new_postitem are not used in conversations, so they are hidden once,
            // at creation.
            itemView.findViewById(R.id.top_divider).setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_poll_title).setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_poll).setVisibility(View.GONE);
            itemView.findViewById(R.id.poll_area).setVisibility(View.GONE);

            AnalyticsHelper.setUpperCaseText(context, R.string.QuickAction_Quote, quoteIcon);

            // Avatar, author name and quote action all go to onClick below.
            avatar.setOnClickListener(this);
            authorName.setOnClickListener(this);

            quoteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) return;

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            int i = v.getId();
            // Avatar and name clicks pass the message's participant, read through the handler's
            // content fragment adapter at this position; the quote click hands that row's data to
            // loadMessageDetail.
            if (i == R.id.icon_lay || i == R.id.post_author_name) {
                PostActionHandler fragment = (PostActionHandler) listener;
                Participant participant = ((ConversationData) fragment.contentFragment.adapter.getItems().get(position)).getParticipant();
                fragment.onParticipantClick(v, position, participant);
            } else if (i == R.id.quote_icon) {
                PostActionHandler fragment = (PostActionHandler) listener;
                ConversationData data = (ConversationData) fragment.contentFragment.adapter.getItems().get(position);
                ConversationContentFragment.loadMessageDetail(fragment.contentFragment, data);
            }
        }
    }

    public final int getHeaderOffset() {
        // 2 rows (title and participants) in displayMode 0, otherwise 0, matching what
        // rebuildItems adds in front of the messages.
        boolean isShowParticipants = displayMode == 0;
        return isShowParticipants ? 2 : 0;
    }

    public final void rebuildItems() {
        // E.g. displayMode 0 with two messages gives [title, participants, m1, m2]; with no
        // messages the list is empty even in mode 0.
        ArrayList<Object> items = new ArrayList<>();
        if (conversations.size() > 0) {
            boolean isShowParticipants = displayMode == 0;
            if (isShowParticipants) {
                items.add(title);
                items.add(participants);
            }
            items.addAll(conversations);
        }
        getItems().clear();
        getItems().addAll(items);
    }

    public void removeLoadingItem() {
        // Acts only when the loading item is present and loadingMore is set; if notifyItemRemoved
        // at getHeaderOffset throws, the whole list is refreshed instead.
        if (getItems().contains("melvodex_loading") && loadingMore) {
            loadingMore = false;
            getItems().remove("melvodex_loading");
            try {
                notifyItemRemoved(getHeaderOffset());
            } catch (Exception ignored) {
                notifyDataSetChanged();
            }
        }
    }

    public void appendIfIdle() {
        // Does nothing while loadingMore is true; otherwise calls the base adapter's
        // removeMelvodexLoading.
        if (!loadingMore) {
            super.removeMelvodexLoading();
        }
    }

    public void refreshIfIdle() {
        // Does nothing while loadingMore is true; otherwise calls the base adapter's
        // addMelvodexLoading.
        if (!loadingMore) {
            super.addMelvodexLoading();
        }
    }

    public final void bindParticipantAvatar(Activity activity, ImageView avatarView, View onlineStatus, Participant participant) {
        // When isShowAvatar is false, both the avatar and the online badge are hidden. Otherwise
        // the badge follows participant.isOnline and the avatar loads with the theme's default
        // avatar passed in.
        if (DeviceUtils.isShowAvatar(activity)) {
            if (participant.isOnline()) {
                onlineStatus.setVisibility(View.VISIBLE);
            } else {
                onlineStatus.setVisibility(View.GONE);
            }

            avatarView.setVisibility(View.VISIBLE);
            int defaultLogo = DeviceUtils.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
            ForumUtils.loadForumAvatar(forumStatus.getId(), participant.getUserId(), participant.getIcon_url(), avatarView, defaultLogo);
        } else {
            avatarView.setVisibility(View.GONE);
            onlineStatus.setVisibility(View.GONE);
        }
    }
}
