/*
 * Shows members of the followed forums as an expandable list, one group per forum, from which the
 * user picks someone to message. onCreate wires MemberAdapter through an expandable item manager,
 * then shows a no-data or loading marker. When forums are followed, it loads the list in the
 * background through MemberListLoader and MemberListSubscriber. Card callbacks arrive with flat
 * adapter positions, which getGroupPosition and the item manager turn back into group and child
 * indices. Tapping a member fetches and refreshes that forum's status before MemberForumSubscriber
 * takes over, and view-all opens GroupSelectMemberToMessageActivity with the group's members.
 */
package com.syledor.tapatalkpro.directory.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import app.base.BaseActivity;
import app.endless.ThemeUtils;
import app.feed.card.CardActionListener;
import app.feed.cards.CardListener2;
import app.util.ForumUtils;
import app.util.ForumManager.ForumFollowConfig;
import app.model.link.ForumGroup;
import app.core.ForumManager;
import app.core.ProgressDialogHelper;
import app.core.ToastUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TKSelectMemberActivity extends BaseActivity implements CardActionListener, CardListener2 {


    public RecyclerView recyclerView;

    /**
     * Maps flat adapter positions to packed group/child positions; it is created in onCreate, and
     * every card callback depends on it.
     */
    public RecyclerViewExpandableItemManager expandableItemManager;
    public MemberAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Read from the launch intent, defaulting to 102 when absent, and passed on when view-all
     * opens the group member screen.
     */
    public int trackEventValue;

    public static void start(Context context, int trackEventValue) {
        Intent intent = new Intent(context, TKSelectMemberActivity.class);
        intent.putExtra("trackevent_value", trackEventValue);
        context.startActivity(intent);
    }

    public final int getGroupPosition(int adapterPosition) {
        // A value of -1 means no position and is returned unchanged; any other flat position is
        // turned into a packed expandable position and its group index is extracted.
        if (adapterPosition == -1) {
            return -1;
        }
        long position = expandableItemManager.getExpandablePosition(adapterPosition);
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(position);
    }

    public static int getGroupPositionOf(TKSelectMemberActivity activity, int adapterPosition) {
        return activity.getGroupPosition(adapterPosition);
    }

    @Override
    public void onCardClick(CardActionName name, int mTargetId) {
        int group = getGroupPosition(mTargetId);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(expandableItemManager.getExpandablePosition(mTargetId));

        // The tapped row is acted on only when its group is a ForumGroup and the item at the child
        // index of that group is a UserBean.
        if((adapter.getGroupItem(group) instanceof  ForumGroup) && ((ForumGroup)adapter.getGroupItem(group)).getItems().get(child) instanceof UserBean) {
            UserBean userBean = (UserBean) ((ForumGroup) adapter.getGroupItem(group)).getItems().get(child);
            MelvodexForum melvodexForum = ((ForumGroup) adapter.getGroupItem(group)).forum;
            if (melvodexForum != null) {
                ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);

                // The status is fetched on an IO thread and delivered on the main thread, and
                // bindToLifecycle ties the subscription to this activity's lifecycle.
                ForumManager.ForumStatusManager.ForumCacheManager.getForumStatus(this, melvodexForum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onNext(Object o) {
                                ForumStatus status = (ForumStatus) o;
                                // The forum is refreshed next, and MemberForumSubscriber receives
                                // the status, the chosen member and the dialog helper to finish
                                // the flow.
                                ForumManager.ForumStatusManager.ForumCacheManager.refreshForum(TKSelectMemberActivity.this, status.melvodexForum).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).compose(TKSelectMemberActivity.this.bindToLifecycle())
                                        .subscribe(new MemberForumSubscriber(TKSelectMemberActivity.this, status, userBean, progressDialogHelper));
                            }
                            @Override
                            public void onCompleted() { }
                            @Override
                            public void onError(Throwable e) {
                                // A TkRxException has its own message shown; any other failure
                                // shows the generic network error string.
                                if (e instanceof TkRxException) {
                                    ToastUtils.showMessage(TKSelectMemberActivity.this, e.getMessage());
                                } else {
                                    ToastUtils.showMessageRes(TKSelectMemberActivity.this, R.string.network_error);
                                }
                                // Any exception from dismissing the dialog is swallowed so the
                                // error path itself never throws.
                                try {
                                    progressDialogHelper.dialog.dismiss();
                                } catch (Exception e2) {
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onCardAction(CardActionName name, Object object, int mTargetId) {
        // view all
        if (CardActionName.COMMON_VIEW_ALL == name && mTargetId != -1) {
            int group = getGroupPosition(mTargetId);
            if(adapter.getGroupItem(group) instanceof  ForumGroup) {
                MelvodexForum melvodexForum = ((ForumGroup)adapter.getGroupItem(group)).forum;
                ArrayList<UserBean> memberList = new ArrayList<>();
                // Only UserBean items go into the list; other item kinds in the group are skipped.
                for (Object o : ((ForumGroup) adapter.getGroupItem(group)).getItems()) {
                    if (o instanceof UserBean) {
                        memberList.add((UserBean)o);
                    }
                }
                GroupSelectMemberToMessageActivity.start(this, melvodexForum, memberList, trackEventValue);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recycler_activity);
        setToolbar(findViewById(R.id.toolbar));
        trackEventValue = getIntent().getIntExtra("trackevent_value", 102);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.tk_select_member);
        }
        recyclerView = findViewById(R.id.recyclerview);
        // With null saved state nothing is restored; expandAll below opens every group instead.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        adapter = new MemberAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapped adapter, not MemberAdapter, because the item manager's
        // position mapping runs through that wrapper.
        RecyclerView.Adapter wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        adapter.cardActionListener = this;
        adapter.cardListener = this;
        // Index -1 appends this decoration after any existing ones.
        recyclerView.addItemDecoration(new MemberRecyclerListener(this), -1);

        // With no followed forums, the list holds only a no_data marker and the method returns
        // before any load starts.
        if (ForumUtils.isCollectionEmpty(ForumFollowConfig.instance.getFollowedForums(this))) {
            adapter.items.clear();
            adapter.items.add("no_data");
            adapter.notifyDataSetChanged();
            expandableItemManager.expandAll();
            return;
        } else {
            adapter.items.clear();
            // full_loading is the only item while the background load runs.
            adapter.items.add("full_loading");
            adapter.notifyDataSetChanged();
            expandableItemManager.expandAll();
        }

        MemberListLoader loader = new MemberListLoader(this);
        // BUFFER keeps every emitted item if the main thread falls behind; loading runs on IO,
        // results arrive on the main thread, and the subscription is bound to the activity's
        // lifecycle.
        Observable.create(new MemberListObservable(loader), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new MemberListSubscriber(this));
    }


}
