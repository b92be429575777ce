package app.pm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import app.base.BaseActivity;
import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;
import app.forum.conversation.GetBoxAction;
import app.forum.conversation.GetBoxInfoAction;
import app.forum.conversation.InboxRequest;
import app.forum.conversation.MessageController;
import app.forum.conversation.PmBoxMapper;
import app.lifecycle.BaseFragment;
import app.network.request.BaseResponseListener;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One PM box (inbox or sent) of a forum: get_box_info / get_box (InboxRequest); a tap opens
 * the message in PMContentActivity.
 */
public class MessageListFragment extends BaseFragment implements ItemClickListener, ItemLongClickListener {

    /** The list's adapter; getData() is the current rows. */
    public static class MessageAdapter extends PrivateMessageAdapter {
        public MessageAdapter(android.app.Activity activity, ForumStatus forumStatus,
                              ItemClickListener clickListener, ItemLongClickListener longClickListener) {
            super(activity, forumStatus, true, clickListener, longClickListener);
        }

        public ArrayList<Object> getData() {
            return getItems();
        }
    }

    public boolean isInbox = true;
    public boolean standalone = true;
    public ForumStatus forumStatus;
    public BaseActivity activity;
    public MessageController messageController;
    public MessageAdapter adapter;
    public RecyclerView recyclerView;
    public int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        messageController = new MessageController(activity, forumStatus);
        adapter = new MessageAdapter(activity, forumStatus, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refresh(true);
    }

    /** Reloads the first page of the box: its id from get_box_info (PmBoxMapper), then get_box. */
    public void refresh(boolean showLoading) {
        if (forumStatus == null || activity == null) return;
        page = 1;
        if (showLoading) adapter.addFullScreenLoading();
        final InboxRequest request = new InboxRequest(forumStatus, activity, isInbox);
        Observable.create(new GetBoxInfoAction(request), Emitter.BackpressureMode.BUFFER)
                .flatMap(new PmBoxMapper(request))
                .flatMap(new Func1<Object, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Object result) {
                        return Observable.create(new GetBoxAction(request, ((InboxRequest.BoxIdResult) result).boxId, isInbox, page),
                                Emitter.BackpressureMode.BUFFER);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.removeFullScreenLoading();
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object result) {
                        showMessages(((InboxRequest.BoxMessagesResult) result).messages);
                    }
                });
    }

    public void showMessages(List<PrivateMessage> messages) {
        adapter.removeFullScreenLoading();
        adapter.getItems().clear();
        if (messages != null) adapter.getItems().addAll(messages);
        adapter.notifyDataSetChanged();
    }

    /** Marks the message at position unread on the forum, then in the list. */
    public void markPmUnread(final int position) {
        if (position < 0 || position >= adapter.getItems().size()) return;
        final Object item = adapter.getItems().get(position);
        if (!(item instanceof PrivateMessage)) return;
        messageController.markUnread(((PrivateMessage) item).getMsgId(), new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                final MessageController.ActionResult result = messageController.toResult(response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.success) {
                            ((PrivateMessage) item).setMsgState(1);
                            adapter.notifyItemChanged(position);
                        } else {
                            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Object item = adapter.getItems().get(position);
        if (item instanceof PrivateMessage) {
            PMContentActivity.start(activity, (PrivateMessage) item, forumStatus.getId(), forumStatus.melvodexForum);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        markPmUnread(position);
    }
}
