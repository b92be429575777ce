/*
 * Shows the user's private messages as two pages in a ViewPager, inbox at index 0 and outbox at
 * index 1, with two text tabs and a mark-all-read button in a bottom sheet. onCreateView binds the
 * views. onActivityCreated takes the forum status from the host activity, wires the tab and button
 * clicks, and calls the base class's checkLoadData. loadData builds both list pages and the pager
 * adapter. Tab clicks, swipes and forum events all act on the pager's current item, and selectTab
 * keeps the tab colours in step with it and sends a tab-view tracking event.
 */
package app.forum.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;

import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ListUtils;
import app.base.BaseActivity;
import app.forum.base.BaseFragment;
import app.forum.conversation.MessageController;
import app.forum.conversation.PmMarkReadRequest;
import app.pm.ui.MessageFilter;
import app.pm.ui.MessageListFragment;
import app.pm.ui.MessageListSubscriber;
import app.pm.ui.MessageReadSubscriber;
import app.pm.ui.MessageUnreadMapper;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.endless.pager.TabPagerAdapter;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageContainerFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener{

    /**
     * Set in onActivityCreated; selectTab passes it to the colour helpers, so tabs can only be
     * recoloured once the activity is created.
     */
    public BaseActivity host;
    public ViewPager pager;
    public View msgBottomSheet;
    public View bottomSheet;
    public ForumStatus forumStatus;
    public TabPagerAdapter pagerAdapter;
    /**
     * List position equals pager position; loadData fills it with the inbox then the outbox.
     */
    public ArrayList<MessageListFragment> pages = new ArrayList<>();
    public MessageListFragment inboxFragment;
    public MessageListFragment outboxFragment;
    public TextView inboxTab;
    public TextView outboxTab;
    public View markAllReadButton;

    @Override
    public void scrollToTop() {
        if (null != pages && null != pager && pages.get(pager.getCurrentItem()) != null)
            pages.get(pager.getCurrentItem()).recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void loadData() {
        MessageListFragment inbox = new MessageListFragment();
        inbox.isInbox = true;
        inbox.forumStatus = forumStatus;
        inbox.standalone = false;
        inboxFragment = inbox;
        MessageListFragment outbox = new MessageListFragment();
        outbox.isInbox = false;
        outbox.forumStatus = forumStatus;
        outbox.standalone = false;
        outboxFragment = outbox;
        pages.add(inboxFragment);
        pages.add(outboxFragment);
        pagerAdapter = new TabPagerAdapter<>(getChildFragmentManager(), pages);
        pager.setAdapter(pagerAdapter);
        selectTab(0);
    }

    /**
     * Refreshes only the page now shown; any index other than 0 or 1 does nothing.
     */
    public void reloadCurrentTab(){
        if (pager.getCurrentItem() == 0 && null != inboxFragment) {
            inboxFragment.refresh(false);
        } else if (pager.getCurrentItem() == 1 && null != outboxFragment) {
            outboxFragment.refresh(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the opened screen changed something, so the visible
        // list is reloaded.
        if (resultCode == Activity.RESULT_OK) reloadCurrentTab();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity, or this cast throws ClassCastException.
        host = (SlidingMenuActivity) getActivity();
        ThemeUtils.applyViewBackground(msgBottomSheet, (SlidingMenuActivity) host);
        forumStatus = ((SlidingMenuActivity) host).forumStatus;
        // setUserVisibleHint reads this flag, so its analytics wait until forumStatus has been set
        // above.
        activityCreated = true;
        pager.addOnPageChangeListener(this);
        inboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the page already shown causes no page change and so no onPageSelected
                // call; the direct selectTab call still recolours the tabs in that case.
                pager.setCurrentItem(0);
                selectTab(0);
            }
        });
        outboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
                selectTab(1);
            }
        });
        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only acts while the inbox page is shown and its fragment exists and
                // is flagged as an inbox.
                if (pager.getCurrentItem() == 0) {
                    MessageListFragment inbox = inboxFragment;
                    if (inbox != null && inbox.isInbox) {
                        // Mark every message in the inbox as read
                        if (inbox.forumStatus.isMarkPmRead()) {
                            MessageController controller = inbox.messageController;
                            // bindToLifecycle ends the request with the inbox's activity; the work
                            // runs on the io scheduler and the result reaches
                            // MessageReadSubscriber on the main thread.
                            Observable.create(new PmMarkReadRequest(controller, ""), Emitter.BackpressureMode.BUFFER).compose(inbox.activity.bindToLifecycle())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MessageReadSubscriber(inbox));
                        } else {
                            // Runs over the inbox adapter's current rows, so only messages already
                            // loaded are covered. Filtered rows each become a request, and toList
                            // hands all results to the subscriber as one batch.
                            Observable.from(inbox.adapter.getData()).filter(new MessageFilter(inbox)).flatMap(new MessageUnreadMapper(inbox)).compose(inbox.activity.bindToLifecycle())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toList()
                                    .subscribe(new MessageListSubscriber(inbox));
                        }
                    }
                }
            }
        });

        // trackPending comes from the base fragment; when it is set, the screen view is logged
        // here, once forumStatus is available.
        if (trackPending) {
            int currentItem = pager.getCurrentItem();
            if (currentItem == 0)
                Analytics.logEvent("forum_messages", forumStatus, true);
            else if (currentItem == 1)
                Analytics.logEvent("forum_messages", forumStatus, true);
        }
        // Base-class hook that leads to the data load once both view and activity are ready.
        checkLoadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with other forum pages: the message bottom sheet is shown and the
        // other one is hidden.
        View v = inflater.inflate(R.layout.forum_container_fg, container, false);
        pager = v.findViewById(R.id.container);
        msgBottomSheet = v.findViewById(R.id.msg_bottom_sheet);
        bottomSheet = v.findViewById(R.id.bottom_sheet);
        msgBottomSheet.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.GONE);
        inboxTab = v.findViewById(R.id.inbox);
        outboxTab = v.findViewById(R.id.sendbox);
        markAllReadButton = v.findViewById(R.id.mark_all_read);
        pager.setBackgroundColor(ColorUtils.getThemeColor(getActivity(), R.color.background_gray_l, R.color.all_black));
        return v;
    }

    @Override
    public void onEvent(ForumEvent event) {
        switch (event.getName()) {
            case "com.syledor.tapatalkpro.activity|delete_pm":
                if (pager != null) reloadCurrentTab();
                break;
            case "com.syledor.tapatalkpro.activity|update_pm":
                // The pager check stops events that arrive before onCreateView from touching
                // views.
                if (forumStatus.getId().equals(event.getObject("forumid")) && pager != null) {
                    pager.setCurrentItem(1);
                    selectTab(1);
                    reloadCurrentTab();
                }
                break;
            case "eventNameMarkPmUnread":
                // The index parses with -1 as the fallback, so a missing or unreadable pm_index
                // ends handling without change.
                int position = ListUtils.toInt(event.getParams().get("pm_index"), -1);
                if (position == -1) return;
                if (pager.getCurrentItem() == 0 && null != inboxFragment) {
                    inboxFragment.markPmUnread(position);
                } else if (pager.getCurrentItem() == 1 && null != outboxFragment) {
                    outboxFragment.markPmUnread(position);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is forwarded to the visible page, but the value returned is always the
        // superclass's, whatever the page returns.
        if (ForumUtils.isNotEmpty(pages)) {
            Fragment fragment = pages.get(pager.getCurrentItem());
            if (null != fragment) {
                fragment.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (position == 0)
            Analytics.logEvent("forum_messages", forumStatus, true);
        else if (position == 1)
            Analytics.logEvent("forum_messages", forumStatus, true);
    }
    /**
     * Highlights the chosen tab with the device's tab colour and greys the other. Example: index 1
     * sets Subtab to "Outbox". Any other index leaves the colours as they are and sends the event
     * with an empty Subtab.
     */
    public final void selectTab(int index) {
        String name = "";
        // getResources needs the fragment to be attached; callers run only after views and
        // activity exist.
        int gray = getResources().getColor(R.color.text_gray_99);
        switch (index) {
            case 0:
                name="Inbox";
                ThemeUtils.setTabTextColor(host, inboxTab, DeviceUtils.getTabHighlightColor(host));
                outboxTab.setTextColor(gray);
                break;
            case 1:
                name="Outbox";
                inboxTab.setTextColor(gray);
                ThemeUtils.setTabTextColor(host, outboxTab, DeviceUtils.getTabHighlightColor(host));
                break;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Tab", "Message");
        map.put("Subtab", name);
        MelvodexTracker.getInstance().trackEventWithParams("Forum Home: Tab View", map);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logs only after the view and activity are ready, so forumStatus is never read before it
        // has been assigned.
        if (isVisibleToUser && pager != null && activityCreated) {
            Analytics.logEvent("forum_messages", forumStatus, true);
        }
    }
}
