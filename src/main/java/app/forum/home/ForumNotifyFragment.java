/*
 * Shows the current forum's notifications in a swipe-to-refresh list and lets the user open them,
 * act on them, or mark them all read. onCreateView binds the views, and onActivityCreated then
 * builds the adapter, the opener and the dialog helper around them. loadNotifications posts a
 * search request, and its callback replaces the adapter's item list. That list can hold
 * NotificationData entries alongside string markers, so every handler type-checks entries before
 * using them. onEvent keeps rows in step with update and remove events raised elsewhere.
 */
package app.forum.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.banner.animation.DividerItemDecoration;
import app.base.BaseActivity2;
import app.base.BaseFragment;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.endless.Analytics;
import app.feed.query.ForumInitiateManager;
import app.feed.query.NotificationCallback;
import app.network.request.RequestParamsBuilder;
import app.notification.tab.ItemActionListener;
import app.notification.tab.NotificationAdapter;
import app.notification.tab.NotificationDialogHelper;
import app.notification.tab.NotificationOpener;
import app.util.ForumUtils;

import java.util.HashMap;
import java.util.Map;

public class ForumNotifyFragment extends BaseFragment implements ItemActionListener {
    public BaseActivity2 activity;
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Builds the long-press action dialog and handles onItemClicked; it is given the same adapter
     * in onActivityCreated, so its changes act on the displayed list.
     */
    public NotificationDialogHelper clickHandler;
    public View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Opens notifications for onItemAction and onItemClick; it is built with the forum status
     * captured in onActivityCreated.
     */
    public NotificationOpener actionHandler;
    public ForumStatus forumStatus;
    public ImageView markReadButton;
    /**
     * Stays at its layout default until a non-empty search result arrives, then is shown.
     */
    public View unreadLayout;

    @Override
    public void reload() {
        // The view is null until onCreateView runs; reload only scrolls back to the top and does
        // not refetch.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void loadData() {
        loadNotifications();

        MelvodexTracker.getInstance().trackEventField(
                "Forum Home: Tab View",
                "Tab",
                "Notification"
        );
    }

    //Mark all notifications of current forum read
    public void markAllRead() {
        // With an empty list nothing is sent and no row changes.
        if (!ForumUtils.isCollectionEmpty(adapter.getItems())) {
            String forumId = forumStatus.getForumId();
            OkTkAjaxAction action = new OkTkAjaxAction(activity);
            HashMap<String, Object> params = RequestParamsBuilder.from(activity).build();
            params.put("au_id", UserSession.getInstance().getAuId());
            params.put("token", UserSession.getInstance().getToken());
            params.put("fid", forumId);
            // Copies each parameter as its string form into the map handed to sendRequest.
            HashMap stringParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries without a value are left out
                }
            }
            // No callback is passed, so local rows are marked read at once without waiting for the
            // server's answer.
            action.sendRequest("https://api.forumhub.example/api/notification/forums/read", stringParams, null);

            for(Object obj: adapter.getItems()) {
                // The list may also hold string markers, which are skipped.
                if(obj instanceof NotificationData) {
                    NotificationData notification = (NotificationData) obj;
                    notification.setUnread(false);
                    notification.setIsNewItem(false);
                }
            }
            // A full refresh is used because any number of rows may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    public void loadNotifications() {
        // The spinner is stopped either in the result callback or in the logged-out branch below.
        swipeRefreshLayout.setRefreshing(true);
        if (forumStatus.isLogin()) {
            ForumInitiateManager manager = new ForumInitiateManager(activity, (searchResult)->{
                // For an empty result only the placeholder is set; otherwise the whole list is
                // replaced and the unread bar is shown.
                if (ForumUtils.isCollectionEmpty(searchResult.getNotificationDatas())) {
                    adapter.setPlaceholder("forum_notification");
                } else {
                    unreadLayout.setVisibility(View.VISIBLE);
                    adapter.getItems().clear();
                    adapter.getItems().addAll(searchResult.getNotificationDatas());
                }

                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            });
            String forumId = forumStatus.getForumId();
            Context context = manager.context;
            // The request uses the manager's context, and its callback is built from the same
            // manager and forum id.
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            HashMap<String, Object> params = RequestParamsBuilder.from(manager.context).build();
            params.put("au_id", UserSession.getInstance().getAuId());
            params.put("token", UserSession.getInstance().getToken());
            params.put("fid", forumId);
            NotificationCallback callback = new NotificationCallback(manager, forumId);
            HashMap stringParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries without a value are left out
                }
            }
            action.sendRequest("https://api.forumhub.example/api/notification/search", stringParams, callback);
        } else {
            // When logged out, the list is reduced to the single "no_permission_view" marker.
            adapter.getItems().clear();
            swipeRefreshLayout.setRefreshing(false);
            adapter.getItems().add("no_permission_view");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemAction(int position, int action) {
        Object object = adapter.getItems().get(position);
        if (object instanceof NotificationData) {
            NotificationData notificationData = (NotificationData) object;
            // The forum object from the status is attached only when present; the other item
            // handlers repeat this before passing the notification on.
            if(forumStatus.melvodexForum!=null){
                notificationData.setMelvodexForum(forumStatus.melvodexForum);
            }
            actionHandler.openItem(notificationData, action);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Only rows of view type 3 open the action dialog; long presses on any other row are
        // ignored.
        if (adapter.getItemViewType(position) != 3) return;
        Object object = adapter.getItems().get(position);
        if (object instanceof NotificationData) {
            NotificationData notificationData = (NotificationData) object;
            if(forumStatus.melvodexForum!=null){
                notificationData.setMelvodexForum(forumStatus.melvodexForum);
            }
            clickHandler.buildActionDialog(notificationData, false).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        Object object = adapter.getItems().get(position);
        if (object instanceof NotificationData) {
            NotificationData notificationData = (NotificationData) object;
            if(forumStatus.melvodexForum!=null){
                notificationData.setMelvodexForum(forumStatus.melvodexForum);
            }
            actionHandler.handleNotification(notificationData);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a BaseActivity2; otherwise this cast throws.
        activity = (BaseActivity2) getActivity();
        forumStatus = activity.getForumStatus();

        actionHandler = new NotificationOpener(1, activity, forumStatus);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        adapter = new NotificationAdapter(activity, "forum_notification", null, forumStatus, this);
        adapter.sourceTag = "forum_notification";

        // recyclerView was bound in onCreateView, which the fragment lifecycle runs before this
        // method.
        recyclerView.setLayoutManager(layoutManager);
        // An index of -1 appends the divider after any existing decorations.
        recyclerView.addItemDecoration(new DividerItemDecoration(true, true), -1);

        recyclerView.setAdapter(adapter);

        markReadButton.setOnClickListener(v -> markAllRead());

        swipeRefreshLayout.setColorSchemeResources(ColorUtils.getSwipeColors());
        swipeRefreshLayout.setOnRefreshListener(this::loadNotifications);

        clickHandler = new NotificationDialogHelper(activity);
        clickHandler.adapter = adapter;

        loadIfReady();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            // getDimension returns pixels as a float, truncated here; only the horizontal padding
            // is set, and top and bottom become zero.
            int hPadding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(hPadding, 0, hPadding, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_notify_fragment_layout, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        markReadButton = rootView.findViewById(R.id.mark_read);
        unreadLayout = rootView.findViewById(R.id.unread_lay);
        return rootView;
    }

    @Override
    public void onEvent(ForumEvent forumEvent) {
        if (forumEvent == null)
            return;

        // Event values are matched as whole strings; an event that matches neither leaves both
        // flags false.
        boolean isUpdate = "com.syledor.tapatalkpro.activity|update_notificationdata".equals(forumEvent.getValue());
        boolean isDelete = "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(forumEvent.getValue());

        if (isUpdate || isDelete) {
            NotificationData notificationData = (NotificationData) forumEvent.getObject("notification_data");
            if (notificationData == null)
                return;

            for(Object obj : adapter.getItems()) {
                if (obj instanceof NotificationData) {
                    NotificationData current = (NotificationData) obj;
                    // A row matches only when both feed id and forum id are equal. Example: items
                    // [A, B, C] with an update for B give pos 1; B is removed, the new data is
                    // inserted at 1 and row 1 is redrawn. For a delete, the list becomes [A, C]
                    // and row 1 is reported removed.
                    if (current.getFeedId().equals(notificationData.getFeedId()) && current.getForumId().equals(notificationData.getForumId())) {
                        // The position is taken before removal, so an update goes back into the
                        // same slot.
                        int pos = adapter.getItems().indexOf(obj);

                        adapter.getItems().remove(obj);
                        if (isUpdate) {
                            adapter.getItems().add(pos, notificationData);
                            adapter.notifyItemChanged(pos);
                        } else if (isDelete) {
                            adapter.notifyItemRemoved(pos);
                        }
                        // Returning right after the edit stops the for-each before it continues
                        // over the changed list; it also means a matched event never reaches
                        // super.onEvent.
                        return;
                    }
                }
            }
        }

        if("update_color".equals(forumEvent.getValue())) {
            // The colour change redraws rows only when the event's forumid equals this forum's id.
            if(forumEvent.getData().get("forumid").equals(forumStatus.getId())) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onEvent(forumEvent);
    }

    @Override
    public void onItemClicked(int position) {
        // Unlike onItemClick, this path goes through the dialog helper and also logs a click
        // event.
        Object object = adapter.getItems().get(position);
        if (object instanceof NotificationData) {
            NotificationData notificationData = (NotificationData) object;
            if(forumStatus.melvodexForum!=null){
                notificationData.setMelvodexForum(forumStatus.melvodexForum);
            }
            clickHandler.onNotificationClick(notificationData);

            MelvodexTracker.getInstance().trackEvent(
                    "Forum Home: Notification Click"
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Item 1001 reloads and consumes the selection, and home is consumed with no action. Item
        // 66666 marks everything read and then still falls through to the superclass.
        switch (id) {
            case 1001:
                loadNotifications();
                return true;
            case 66666:
                markAllRead();
                break;
            case android.R.id.home:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The forum status is reported under "forum_notifications" only when the tab becomes
        // visible.
        if (isVisibleToUser) {
            Analytics.fetchForumStatus(
                    "forum_notifications",
                    forumStatus,
                    true
            );
        }
    }

}
