/*
 * Lists the forum's private conversations in pages and opens a tapped conversation.
 * onActivityCreated needs forumStatus to be set beforehand and returns early without it. After
 * that it builds the adapter, a scroll listener and a refresh listener, which all call loadPage.
 * loadPage guards on the loading flag and sends get_conversations for pageOffset through
 * pageOffset + 9. The reply goes to ConversationListCallback together with a LoadListener that
 * holds this fragment weakly.
 */
package app.conversation.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;

import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;
import app.forum.conversation.ConversationListCallback;
import app.forum.conversation.ConversationManager;
import app.lifecycle.BaseFragment;
import ui.conversation.list.ConversationListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The forum's private conversations, ten per page (get_conversations). Pull to refresh reloads
 * from the first page; scrolling to the end loads the next one while hasMore is set.
 */
public class ConversationListFragment extends BaseFragment {
    public static final String TAG = "ConversationListFragment";

    public ForumStatus forumStatus;
    public Context context;
    public ConversationManager conversationManager;
    public ConversationListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * The first index of the next page requested; refresh sets it back to 0.
     */
    public int pageOffset = 0;
    public boolean hasMore = true;
    /**
     * Set by loadPage before each request; while it is true, loadPage and the scroll trigger do
     * nothing.
     */
    public boolean loading = false;

    /** Holds the fragment weakly, so a pending reply does not keep it alive. */
    public static class LoadListener implements ConversationManager.ConversationLoadListener {
        /**
         * Once nothing else holds the fragment, get() returns null.
         */
        public final WeakReference<ConversationListFragment> fragmentRef;

        public LoadListener(ConversationListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_recycerview_lay, container, false);
        swipeRefresh = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recyclerview);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // With no forum, the adapter, listeners and first load are never set up.
        if (forumStatus == null) {
            return;
        }
        conversationManager = new ConversationManager(forumStatus, getActivity());
        adapter = new ConversationListAdapter(getActivity(), forumStatus, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only Conversation rows open the conversation; other rows, such as the loading
                // row, ignore taps.
                Object item = adapter.getItems().get(position);
                if (item instanceof Conversation) {
                    TkConversationActivity.startConversation(getActivity(), (Conversation) item, forumStatus.getId(), position);
                }
            }
        }, new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires when the last row is visible: with 10 rows, last visible position 9 meets
                // 9 >= 10 - 1.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from the first page; if a load is already running, loadPage
                // returns and the refresh request is dropped.
                pageOffset = 0;
                hasMore = true;
                loadPage();
            }
        });
        adapter.addFullScreenLoading();
        loadPage();
    }

    /** Asks for the ten conversations from pageOffset; ConversationListCallback applies the reply. */
    public void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Pull to refresh is disabled while a request is outstanding, so a refresh cannot start in
        // the middle of a page load.
        swipeRefresh.setEnabled(false);
        ArrayList<Object> params = new ArrayList<>();
        params.add(pageOffset);
        // The end index is inclusive: offset 20 asks for conversations 20 through 29.
        params.add(pageOffset + 9);
        new MelvodexEngine(new ConversationListCallback(conversationManager, new LoadListener(this)), forumStatus, context, null)
                .call("get_conversations", params);
    }
}
