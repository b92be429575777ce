/*
 * Backs a notification tab's RecyclerView with one mixed list of NotificationData rows, an
 * EmptyCard, the LOADING string and other strings used as placeholders. getItemViewType picks a
 * row kind from what each item is, onCreateViewHolder inflates its layout and onBindViewHolder
 * fills it, with empty cards and placeholders sharing one layout. Taps come back through
 * onCardAction and go to the listener by position. The NotificationAdapter2 helper links back to
 * this adapter so the profile click listener can reach both.
 */
package app.notification.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserInfo;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.base.BaseActivity;
import app.feed.cards.ActionCallback;
import app.util.ForumManager;
import app.util.ForumUtils;

import java.util.ArrayList;

/**
 * The rows of a notification list: NotificationData items (type 3), plus the loading row, the
 * empty-tab card and placeholder rows named by a string.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionCallback {

    public static final int TYPE_LOADING = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int TYPE_NOTIFICATION = 3;

    public static final String LOADING = "full_screen_loading";

    public final Activity activity;
    public String tabType;
    public String sourceTag;
    public String pageTag;
    public String pageName;
    public NotificationTabFragment2 fragment;
    public ForumStatus forumStatus;
    public ItemActionListener listener;
    /**
     * getItems hands out this list itself, and a change made through it shows only after a notify
     * call.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    /** The screen and this adapter, as the rows' listeners read them. */
    public NotificationAdapter2 rows;

    public NotificationAdapter(Activity activity, String tabType, NotificationTabFragment2 fragment,
                               ForumStatus forumStatus, ItemActionListener listener) {
        this.activity = activity;
        this.tabType = tabType;
        this.sourceTag = tabType;
        this.fragment = fragment;
        this.forumStatus = forumStatus;
        this.listener = listener;
        // rows exists only when the activity is a BaseActivity, and without it no row shows its
        // user area.
        if (activity instanceof BaseActivity) {
            rows = new NotificationAdapter2((BaseActivity) activity);
            rows.adapter = this;
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /** "sub" notifications belong to the Subscriptions tab, all others to You. */
    public String turnNotificationTypeToTabType(String notificationType) {
        // Any other type, null included, goes to You, since equals called on a literal never
        // throws.
        return "sub".equals(notificationType) || "newtopic".equals(notificationType)
                ? "notification_subscription" : "notification_you";
    }

    public void addFullScreenLoading() {
        // The contains check keeps a single loading row however often this is called, and the row
        // goes at the end, after any notifications.
        if (!items.contains(LOADING)) {
            items.add(LOADING);
            notifyDataSetChanged();
        }
    }

    public void removeFullScreenLoading() {
        // remove(Object) drops the first equal item and reports whether there was one, so nothing
        // is redrawn when no loading row exists.
        if (items.remove(LOADING)) {
            notifyDataSetChanged();
        }
    }

    public void removeMelvodexLoading() {
        removeFullScreenLoading();
    }

    /** Replaces the list with the empty card of the given page. */
    public void showCard(String cardTag) {
        // Clearing first makes the card replace any notifications rather than follow them, and
        // setPlaceholder works the same way.
        items.clear();
        items.add(new EmptyCard(cardTag));
        notifyDataSetChanged();
    }

    public void setPlaceholder(String placeholder) {
        items.clear();
        items.add(placeholder);
        notifyDataSetChanged();
    }

    /** The empty card shown when a tab has no notifications. */
    public static class EmptyCard {
        public final String tag;

        public EmptyCard(String tag) {
            this.tag = tag;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Order matters: LOADING is itself a String, so it is tested before every other object
        // falls through to TYPE_PLACEHOLDER.
        if (item instanceof NotificationData) return TYPE_NOTIFICATION;
        if (item instanceof EmptyCard) return TYPE_EMPTY;
        if (LOADING.equals(item)) return TYPE_LOADING;
        return TYPE_PLACEHOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NOTIFICATION) {
            return new NotificationAdapter2.NotificationViewHolder(
                    inflater.inflate(R.layout.notification_item_layout, parent, false), this);
        }
        if (viewType == TYPE_LOADING) {
            return new SimpleHolder(inflater.inflate(R.layout.small_loading, parent, false));
        }
        // TYPE_EMPTY and TYPE_PLACEHOLDER both use the empty layout, and the binder sets their
        // text.
        return new SimpleHolder(inflater.inflate(R.layout.notification_empty_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof NotificationAdapter2.NotificationViewHolder) {
            NotificationAdapter2.NotificationViewHolder h = (NotificationAdapter2.NotificationViewHolder) holder;
            NotificationData data = (NotificationData) item;
            h.notificationData = data;
            h.titleView.setText(data.getTitle());
            h.forumNameView.setText(data.getForumName());
            h.unreadIcon.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
            // The user area needs both the rows helper and at least one user, and only the first
            // user's avatar is shown.
            boolean hasUser = rows != null && !data.getUserList().isEmpty();
            h.userInfoLayout.setVisibility(hasUser ? View.VISIBLE : View.GONE);
            if (hasUser) {
                // a tap on the member's icon opens their profile on the notification's forum
                if (data.getMelvodexForum() == null) {
                    // The forum found here is stored on the item, so later binds of the same row
                    // skip the lookup.
                    data.setMelvodexForum(ForumManager.getInstance().findForumById(data.getMelvodexForumId()));
                }
                UserInfo user = data.getUserList().get(0);
                // When no forum is found, the avatar is loaded with forum id 0.
                ForumUtils.loadForumAvatar(data.getMelvodexForum() == null ? 0 : data.getMelvodexForum().getId(),
                        user.getUserid(), user.getUserAvatarUrl(), h.userIcon1, R.drawable.default_avatar);
                h.userInfoLayout.setOnClickListener(new ForumProfileClickListener(rows, data, position));
            }
        } else if (getItemViewType(position) != TYPE_LOADING) {
            TextView text = (TextView) holder.itemView.findViewById(R.id.notification_empty_text);
            // Only the placeholder no_permission_view shows the no-permission text, while an
            // EmptyCard or any other string shows the empty text.
            text.setText("no_permission_view".equals(item) ? R.string.notification_no_permission : R.string.notification_empty);
        }
    }

    /** Row clicks go to the list's listener by position: a tap opens what the notification is about. */
    @Override
    public void onCardAction(CardActionName action, Object data, int position) {
        // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored.
        if (listener == null || position < 0) return;
        // Only the long-click action goes to onItemLongClick, and every other action counts as a
        // click.
        if (action == CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick) {
            listener.onItemLongClick(position);
        } else {
            listener.onItemClicked(position);
        }
    }

    public static class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
