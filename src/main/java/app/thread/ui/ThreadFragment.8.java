package app.thread.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.common.ThemeUtils;
import app.common.AdHelper;
import app.ads.display.ForumSettings;
import app.ads.display.ForumAdManager;
import app.thread.data.ThreadCache;
import app.thread.data.ThreadPage;
import app.share.TopicShareLoader;
import app.forum.action.TopicActionHelper;
import app.base.BaseActivity2;
import app.post.action.QuoteSender;
import app.post.action.QuoteSenderCallback;
import app.post.action.ModeratePostsAction;
import app.post.listener.PostActionListener;
import app.post.listener.ItemDecorationListener;
import app.post.listener.PostClickListener;
import app.post.listener.DataSourceListener;
import app.post.listener.Listener;
import app.post.model.LinkItem;
import app.post.model.Attachment2;
import app.base.fragment.BaseFragment;
import app.network.ResponseCallback;
import app.core.ErrorLogger;
import app.core.ResourceUtil;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.helper.AnalyticsHelper;
import app.feed.helper.FeedHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// This file holds part of the ThreadFragment class: the post list, paging, banning,
// deleting, reporting and the poll and quote helpers. Members used here but declared in other parts:
// public int getPageCount()
// public final ForumSettings getThreadData()
// public final boolean isLastPage()
// public final void updatePageNavigation()
// public final void clearPostViews(PostData data)
// public int getReplyCount()
// public final int getPollTextColor(boolean z)
// public final void loadPage(int index, boolean z2, boolean z3, boolean z4)
// fetchThreadPosts(int start, int end, boolean z2, boolean z3, boolean z4, boolean z5)
// public static void scrollToPageOf(ThreadFragment fragment, int index)
// public static void hideProgressDialog(ThreadFragment fragment)
public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener, DataSourceListener, Listener, ItemDecorationListener {
    public i.b.k.a actionBar;
    public ActionMode actionMode;
    public PostAdapter adapter;
    public HashMap<String, Attachment2> attachmentMap = new HashMap<>();
    public BaseActivity2 activity;
    public View bannerView;
    public int currentPage = 0;
    public int currentPage2 = 0;
    public int currentPage3;
    public View emptyView;
    public String editingPostId;
    public ForumStatus forumStatus;
    public FloatingActionButton pollButton;
    public boolean isLoadingMore;
    public LinearLayoutManager layoutManager;
    public ForumSettings adManager;
    public int pageCount = 0;
    public HashMap<String, PostData> postsById = new HashMap<>();
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public ThreadCache footerAd;
    public Topic topic;
    public OpenThreadBuilder$ThreadParams threadParams;

    public static class PollCallback implements QuoteSender.PollListener {
        public WeakReference<ThreadFragment> threadRef;

        public PollCallback(ThreadFragment fragment) {
            threadRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPollFailed(boolean z2, String s, String s2) {
            WeakReference<ThreadFragment> ref = threadRef;
            // This branch has no body, so a failed poll load changes nothing.
            if (ref != null && ref.get() != null && threadRef.get().isDetached()) {
            }
        }

        @Override
        public void onPollLoaded(Topic topic, String text) {
            WeakReference<ThreadFragment> ref = threadRef;
            // The weak reference lets a late response be ignored once the fragment is detached or
            // has no activity.
            if (ref != null && ref.get() != null && !threadRef.get().isDetached() && threadRef.get().getActivity() != null) {
                ThreadFragment fragment = threadRef.get();
                fragment.topic.setPoll(topic.getPoll());
                int index = 0;
                // Only the first PostData item is looked at; it is refreshed only if it is post
                // number 1, which is the post that shows the poll.
                while (index < fragment.adapter.getItemCount()) {
                    if (!(fragment.adapter.getItem(index) instanceof PostData)) {
                        index++;
                        continue;
                    }
                    if (((PostData) fragment.adapter.getItem(index)).postNumber == 1) {
                        fragment.adapter.notifyItemChanged(index);
                    }
                    break;
                }
                if (fragment.topic.getPoll() != null) {
                    fragment.pollButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getPollTextColor(true)));
                    fragment.pollButton.setRippleColor(fragment.getPollTextColor(false));
                }
            }
        }
    }

    public static class PostGroup {
        public ArrayList<PostData> posts;

        public PostGroup(ArrayList<PostData> items) {
            posts = new ArrayList<>();
            posts.addAll(items);
        }
    }

    public class QuoteLoader {
        public ArrayList<PostData> pendingPosts;
        public String content = "";
        public int firstQuoteLength = 0;

        public QuoteLoader(ArrayList<PostData> list) {
            pendingPosts = (ArrayList<PostData>) list.clone();
        }

        /**
         * Removes every pending entry whose id matches postId, then fetches it; the loop does not
         * step back after a removal, so two adjacent entries with the same id leave the second one
         * in the list.
         */
        public void fetchQuote(String postId) {
            for (int i = 0; i < pendingPosts.size(); i++) {
                if (pendingPosts.get(i).getPostId().equals(postId)) {
                    pendingPosts.remove(i);
                }
            }
            new QuoteSender(ThreadFragment.this.forumStatus, ThreadFragment.this.activity).fetchQuotePost(postId, new ResponseCallback() {
                @Override
                public void onResponse(EngineResponse response) {
                    String body = "";
                    // A failed fetch ends the chain: the editor opens with whatever was collected
                    // so far, no subject and a first-quote length of 0.
                    if (!response.isSuccess()) {
                        ThreadFragment.hideProgressDialog(ThreadFragment.this);
                        QuoteLoader loader = QuoteLoader.this;
                        ThreadFragment outer = loader.outerFragment();
                        BaseActivity2 activity = outer.activity;
                        ForumStatus forumStatus = outer.forumStatus;
                        Topic topic = outer.topic;
                        AdHelper.openQuoteReply(activity, forumStatus, topic, null, loader.content, 0, topic.isCanUpload());
                    } else {
                        HashMap responseMap = (HashMap) response.getResponse();
                        String subject = "";
                        // On success, decoding runs in two tiers: first UTF-8 title plus decoded
                        // UTF-8 content; if either step throws, both fields are re-read with the
                        // platform charset, skipping null entries. A failure in every tier leaves
                        // the title and body as empty strings.
                        label1: {
                            label2: {
                                try {
                                    subject = new String((byte[]) responseMap.get("post_title"), "UTF-8");
                                } catch (Exception e) {
                                    break label2;
                                }
                                try {
                                    byte[] bytes = (byte[]) responseMap.get("post_content");
                                    body = new String(StringUtils.decodeBytes(bytes), "UTF-8");
                                    break label1;
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (responseMap.get("post_title") != null) {
                                    subject = new String((byte[]) responseMap.get("post_title"));
                                }
                                if (responseMap.get("post_content") != null) {
                                    body = new String((byte[]) responseMap.get("post_content"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Quotes are fetched one at a time: while posts remain pending, this body
                        // is appended and the next pending post is fetched, so the reply editor
                        // opens only after the last response.
                        ArrayList<PostData> pending = QuoteLoader.this.pendingPosts;
                        if (pending != null && pending.size() > 0) {
                            // firstQuoteLength is set only while content is still empty, so it
                            // records the length of the first body appended, before any
                            // separators.
                            if (StringUtils.isNotEmpty(QuoteLoader.this.content)) {
                                // Bodies are joined with three CRLF pairs; with bodies of 5 and 7
                                // characters the content is 5 + 6 + 7 = 18 characters long and
                                // firstQuoteLength is 5.
                                QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, "\r\n\r\n\r\n");
                            } else {
                                QuoteLoader.this.firstQuoteLength = body.length();
                            }
                            QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, body);
                            QuoteLoader loader = QuoteLoader.this;
                            loader.fetchQuote(loader.pendingPosts.get(0).getPostId());
                        } else {
                            String current = QuoteLoader.this.content;
                            if (current != null && current.length() > 0) {
                                QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, "\r\n\r\n\r\n");
                            }
                            QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, body);
                            ArrayList<PostData> pending2 = QuoteLoader.this.pendingPosts;
                            if (pending2 != null) {
                                pending2.clear();
                            }
                            QuoteLoader loader = QuoteLoader.this;
                            ThreadFragment outer = loader.outerFragment();
                            BaseActivity2 activity = outer.activity;
                            ForumStatus forumStatus = outer.forumStatus;
                            Topic topic = outer.topic;
                            AdHelper.openQuoteReply(activity, forumStatus, topic, subject, loader.content, loader.firstQuoteLength, topic.isCanUpload());
                            ThreadFragment.hideProgressDialog(ThreadFragment.this);
                        }
                    }
                }
            });
        }

        final ThreadFragment outerFragment() {
            return ThreadFragment.this;
        }
    }

    @Override
    public int pageSize() {
        return 10;
    }

    @Override
    public void scrollToLatest() {
        if (isLastPage()) {
            LinearLayoutManager linearLayoutManager = layoutManager;
            linearLayoutManager.scrollToPosition(linearLayoutManager.getItemCount() - 1);
        } else if ((currentPage2 + 1) / 10 == getPageCount() - 1) {
            // This guard keeps a second append from starting while one is already loading.
            if (!isLoadingMore) {
                adapter.addLoadingFooter();
                threadParams.jumpType = 7;
                int page = currentPage2;
                fetchThreadPosts(page + 1, page + 10, false, false, true, true);
            }
            LinearLayoutManager linearLayoutManager2 = layoutManager;
            linearLayoutManager2.scrollToPosition(linearLayoutManager2.getItemCount() - 1);
        } else {
            adapter.getItems().clear();
            adapter.showLoading();
            threadParams.jumpType = 7;
            threadParams.page = getPageCount() - 1;
            threadParams.perPage = 10;
            loadPage(getPageCount() - 1, true, false, false);
        }
    }

    @Override
    public void showJumpDialog(int index) {
        // The jump dialog is offered only when there are at least three pages.
        if (getPageCount() <= 2) {
            return;
        }
        String[] labels = new String[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            if (i == getPageCount() - 1) {
                // Labels list 1-based post ranges of 10, for example "11-20". The last page ends
                // at the reply count instead, so it may be shorter than 10.
                labels[i] = ((i * 10) + 1) + "-" + getReplyCount();
            } else {
                labels[i] = ((i * 10) + 1) + "-" + ((i + 1) * 10);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ThreadActivity_jumpto)).setSingleChoiceItems(labels, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The dialog is dismissed only while the host activity is still alive. The jump
                // itself always runs.
                if (!(di == null || ThreadFragment.this.getActivity() == null || ThreadFragment.this.getActivity().isFinishing())) {
                    di.dismiss();
                }
                ThreadFragment.scrollToPageOf(ThreadFragment.this, which);
            }
        }).create();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void applyUserMap(HashMap map) {
        if (map != null) {
            attachmentMap.putAll(map);
            for (Object item : adapter.getItems()) {
                if (item instanceof PostData) {
                    PostData data = (PostData) item;
                    // Posts that have link items get their attachment looked up by link, which may
                    // set null. Only posts without link items fall back to attachment ids, and
                    // only ids present in this map are written.
                    if (!ForumUtils.isCollectionEmpty(data.linkItems)) {
                        for (LinkItem linkItem : data.linkItems) {
                            linkItem.setAttachment(attachmentMap.get(linkItem.getLink()));
                        }
                    } else if (!ForumUtils.isCollectionEmpty(data.attachmentIds)) {
                        for (String key : data.attachmentIds) {
                            if (map.containsKey(key)) {
                                ((Map) data.attachments).put(key, map.get(key));
                            }
                        }
                    }
                }
            }
        }
    }

    public static ArrayList buildDisplayList(ThreadFragment fragment, List list, boolean z2, boolean z3) {
        // A null fragment throws a NullPointerException immediately.
        if (fragment == null) {
            throw null;
        }
        ArrayList result = new ArrayList<>();
        if (!ForumUtils.isCollectionEmpty(list)) {
            ArrayList items = new ArrayList<>();
            items.addAll(list);
            ForumStatus forumStatus = fragment.forumStatus;
            ArrayList<String> ignoredUids;
            if (forumStatus == null) {
                ignoredUids = new ArrayList<>();
            } else {
                ignoredUids = forumStatus.getIgnoredUidList();
            }
            boolean noIgnoredUsers = ForumUtils.isCollectionEmpty(ignoredUids);
            int index = 0;
            if (!noIgnoredUsers) {
                // Posts of ignored users are folded into groups
                ArrayList grouped = new ArrayList<>();
                ArrayList<PostData> hidden = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    if (item instanceof PostData) {
                        PostData data = (PostData) item;
                        // The author's fuid is compared as a String, because the ignored list
                        // holds string ids.
                        if (ignoredUids.contains(String.valueOf(data.author.getFuid()))) {
                            hidden.add(data);
                            continue;
                        }
                    }
                    // While ignored posts are being collected, an ad that falls among them is
                    // dropped, so it cannot split a group in two.
                    if (item instanceof ForumAdManager) {
                        if (hidden.size() == 0) {
                            grouped.add(item);
                        }
                    } else {
                        // A run of consecutive ignored posts becomes one PostGroup as soon as a
                        // visible item follows it. The group copies the list, so clearing hidden
                        // afterwards is allowed.
                        if (hidden.size() > 0) {
                            grouped.add(new PostGroup(hidden));
                            hidden.clear();
                        }
                        grouped.add(item);
                    }
                }
                // This flushes a run of ignored posts at the end of the list, which has no visible
                // item after it to trigger the flush.
                if (hidden.size() > 0) {
                    grouped.add(new PostGroup(hidden));
                    hidden.clear();
                }
                items = grouped;
            }
            // After grouping, the index i counts groups as single items, so a post's number can
            // differ from its position in the raw list. The loop below renumbers every raw post by
            // its raw index.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof PostData) {
                    PostData data = (PostData) item;
                    if (!z2 && !z3) {
                        // In this mode numbering counts back from currentPage2, so the last item
                        // gets currentPage2 + 1. For example, with currentPage2 = 19 and 10 post
                        // datas in the topic, items 0 to 9 get numbers 11 to 20. The other mode
                        // counts forward from currentPage + 1.
                        data.postNumber = fragment.currentPage2 + 1 - fragment.topic.getPostDatas().size() + 1 + i;
                    } else {
                        data.postNumber = fragment.currentPage + i + 1;
                    }
                    fragment.postsById.put(data.getPostId(), data);
                    result.add(data);
                    int postNumber = data.postNumber;
                    // pageCount is read from the ad interval only once; a value of 0 here would
                    // make the modulo below throw.
                    if (fragment.pageCount == 0) {
                        fragment.pageCount = fragment.getThreadData().getAdInterval();
                    }
                    // An inline ad is inserted after a post whose number leaves the remainder
                    // currentPage3 when divided by the interval, and only while footerAd is null.
                    // Ad modes other than 2 and 3 insert nothing.
                    if (postNumber % fragment.pageCount == fragment.currentPage3 && fragment.footerAd == null) {
                        ForumAdManager forumAd;
                        if (fragment.getThreadData().adMode == 2) {
                            forumAd = fragment.getThreadData().createAd("fake");
                        } else if (fragment.getThreadData().adMode == 3) {
                            forumAd = fragment.getThreadData().createAd("inside");
                        } else {
                            forumAd = null;
                        }
                        if (forumAd != null) {
                            forumAd.fallbackFlag = true;
                        }
                        if (forumAd != null) {
                            result.add(forumAd);
                        }
                    }
                } else {
                    if (item instanceof PostGroup) {
                        PostGroup group = (PostGroup) item;
                        if (!ForumUtils.isCollectionEmpty(group.posts)) {
                            for (PostData data : group.posts) {
                                if (!z2 && !z3) {
                                    data.postNumber = fragment.currentPage2 + 1 - fragment.topic.getPostDatas().size() + 1 + i;
                                } else {
                                    data.postNumber = fragment.currentPage + i + 1;
                                }
                            }
                        }
                    }
                    result.add(item);
                }
            }
            // index is still 0 here, so every raw post gets its number by raw position and is
            // stored in postsById, including posts that were folded into groups.
            for (; index < list.size(); index++) {
                PostData data = (PostData) list.get(index);
                if (!z2 && !z3) {
                    data.postNumber = fragment.currentPage2 + 1 - fragment.topic.getPostDatas().size() + 1 + index;
                } else {
                    data.postNumber = fragment.currentPage + index + 1;
                }
                fragment.postsById.put(data.getPostId(), data);
            }
        }
        return result;
    }

    public void onDeleteChoice(RadioButton button, EditText text, ArrayList list, DialogInterface di, int i2) {
        di.dismiss();
        // A checked radio button selects type 2, which removes the posts from the list; otherwise
        // type 1 is used, which keeps them but clears their views.
        banPosts(button.isChecked() ? 2 : 1, text.getText().toString(), list);
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public void showBanDialog(CompoundButton button, boolean checked) {
        if (checked) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
            CheckBox box = (CheckBox) layout.findViewById(R.id.delete_other_post);
            ThemeUtils.tintCheckBox(activity, box);
            box.setText(activity.getString(R.string.delete_when_ban) + " " + topic.getRealName());
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    FeedHelper.createUserDialog(activity, topic.getUsername()).show();
                }
            });
            EditText text = (EditText) layout.findViewById(R.id.ban_reason);
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + topic.getRealName()).setView(layout).setPositiveButton(activity.getString(R.string.ban), new BanConfirmListener(this, text, box)).setNegativeButton(activity.getString(R.string.cancel), new BanCancelListener(this)).create().show();
        }
    }

    public void onDeleteConfirm(ArrayList list, DialogInterface di, int i2) {
        di.dismiss();
        banPosts(1, "", list);
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public void onDialogDismissed(DialogInterface di, int i2) {
        di.dismiss();
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public final void banPosts(int type, String reason, List<PostData> list) {
        Iterator<PostData> iterator = list.iterator();
        boolean flag;
        while (true) {
            boolean hasNext = iterator.hasNext();
            flag = true;
            if (!hasNext) {
                break;
            }
            iterator.next().isDeleted = true;
        }
        // Removing the posts from the list happens only for type 2. Any other type only clears the
        // post views. Every post is flagged isDeleted first, whatever the type.
        updatePostRemoval(type != 2 ? false : flag, list.toArray(new PostData[list.size()]));
        adapter.notifyDataSetChanged();
        QuoteSender sender = new QuoteSender(forumStatus, activity);
        // The list is updated before the server call. The subscriber ignores the result and any
        // error, so the list is not restored if moderation fails.
        Observable.create(new ModeratePostsAction(sender, list, type, reason), Emitter.BackpressureMode.BUFFER).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object value) {
                Boolean result = (Boolean) value;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    public final void updatePostRemoval(boolean z2, PostData... datas) {
        if (ForumUtils.isArrayEmpty(datas)) {
            return;
        }
        int index = 0;
        try {
            if (z2) {
                // The reply count and currentPage2 go down by one for each removed post. Posts are
                // then renumbered from currentPage + 1 in adapter order, counting only PostData
                // items.
                topic.setReplyCount(topic.getReplyCount() - datas.length);
                for (PostData data : datas) {
                    postsById.remove(data.getPostId());
                    currentPage2--;
                }
                int count = 0;
                for (; index < adapter.getItemCount(); index++) {
                    if (adapter.getItem(index) instanceof PostData) {
                        ((PostData) adapter.getItem(index)).postNumber = currentPage + count + 1;
                        count++;
                    }
                }
                updatePageNavigation();
                // Renumbering runs before the removed posts leave the adapter, so the numbers
                // still count those posts until a later refresh.
                adapter.getItems().removeAll(Arrays.asList(datas));
            } else {
                int length = datas.length;
                for (; index < length; index++) {
                    clearPostViews(datas[index]);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void reportPost(EditText text, PostData data, DialogInterface di, int i2) {
        QuoteSender sender = new QuoteSender(forumStatus, this.activity);
        String message = text.getText().toString();
        String postId = data.getPostId();
        MelvodexEngine engine = new MelvodexEngine(new QuoteSenderCallback(sender, null), sender.forumStatus, sender.context, null);
        ArrayList list = AnalyticsHelper.newList(postId);
        // The report is sent as the post id followed by the message as raw bytes in the platform
        // charset.
        if (message != null) {
            list.add(message.getBytes());
        } else {
            list.add(null);
        }
        engine.callAsync("report_post", list);
        Activity activity = this.activity;
        // The success toast is shown as soon as the call is queued, before any reply arrives.
        Toast.makeText(activity, activity.getString(R.string.report_successful), 1).show();
        ForumUtils.hideKeyboardFromView(this.activity, text);
        di.dismiss();
    }

    public static void setTopicSticky(ThreadFragment fragment, boolean sticky) {
        fragment.topic.setSticked(sticky);
        Activity activity = fragment.activity;
        // The sticky flag and the toast are applied before the server call, whose callback is
        // null, so the UI does not wait for or check the result.
        Toast.makeText(activity, activity.getString(sticky ? R.string.sticky_successful_msg : R.string.unsticky_successful_msg), 1).show();
        if (sticky) {
            new TopicActionHelper(fragment.activity, fragment.forumStatus).stickTopic(fragment.topic.getId(), null);
        } else {
            new TopicActionHelper(fragment.activity, fragment.forumStatus).unstickTopic(fragment.topic.getId(), null);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    public static Observable observePosts(ThreadFragment fragment, ThreadPage page) {
        if (fragment == null) {
            throw null;
        }
        return Observable.create(new PageLoadAction(fragment, page), Emitter.BackpressureMode.BUFFER);
    }

    public void shareTopic(View view) {
        try {
            // Any failure while building or sharing the link is swallowed without notice.
            String id = topic.getId();
            String link = new TopicShareLoader(activity, forumStatus).buildShareText(id, topic.getTitle(), topic.getForumId(), topic.isAnn(), false, true);
            ResourceUtil.shareText(activity, link);
        } catch (Exception e) {
        }
    }
}
