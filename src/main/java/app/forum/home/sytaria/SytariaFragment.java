/*
 * Shows a forum's subforums in an expandable RecyclerView inside a SwipeRefreshLayout.
 * onActivityCreated resolves the ForumStatus, wires up the adapter, click handling and refresh,
 * shows the cached rows at once and starts a refresh. The refresh reports back through onEvent,
 * which keeps only events for this forum and then re-reads the cache or shows a permission error.
 * The session set in onActivityCreated gates every later step; without it the fragment shows only
 * the no-forum state.
 */
package app.forum.home.sytaria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.core.ForumEvent;
import app.lifecycle.BaseFragment;
import sytaria.view.SytariaFollowAction;
import sytaria.action.SytariaActionHelper;
import sytaria.action.SytariaPresenter;

import java.util.List;

/**
 * The forum's subforum tree. viewMode 0 shows the categories with their subforums (from the
 * cached rows, refreshed by get_forum at most once a day, see DialogRequest); viewMode 1 shows the
 * subforums the user subscribed to.
 */
public class SytariaFragment extends BaseFragment {

    public BaseActivity activity;
    /**
     * The forum being shown. It is null when neither the activity nor ForumManager knows the id,
     * and then adapter and presenter stay null too.
     */
    public ForumStatus session;
    /**
     * 0 for categories with their subforums, 1 for subscribed subforums; read from the arguments.
     */
    public int viewMode;
    public SytariaAdapter adapter;
    public SytariaPresenter presenter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    public SytariaClickHandler clickHandler;
    /**
     * Queue that runs the DialogRequest built by reloadSubforums; it is created together with the
     * fragment.
     */
    public DialogBuilder taskQueue = new DialogBuilder();

    /** Opens a subforum that was tapped in the tree. */
    public interface SytariaClickHandler {
        void handleClick(Sytaria sytaria);
    }

    /**
     * The arguments are read in onActivityCreated, so a fragment made with the plain constructor
     * defaults to forum id 0 and view mode 0.
     */
    public static SytariaFragment newInstance(int forumId, int viewMode) {
        SytariaFragment fragment = new SytariaFragment();
        Bundle args = new Bundle();
        args.putInt("melvodex_forum_id", forumId);
        args.putInt("view_mode", viewMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_sytaria_tree, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.no_data);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // A missing arguments bundle falls back to an empty one, so the defaults passed to getInt
        // below apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        viewMode = args.getInt("view_mode", 0);
        // The hosting activity's own ForumStatus comes first; looking it up in ForumManager by the
        // argument id is only the fallback.
        if (activity instanceof BaseActivity2) {
            session = ((BaseActivity2) activity).getForumStatus();
        }
        if (session == null) {
            session = app.core.ForumManager.instance.getForumStatus(args.getInt("melvodex_forum_id", 0));
        }
        if (session == null) {
            // Returning here leaves adapter null, which onEvent and clearSubforums both check for.
            showEmptyState(R.string.no_forum, R.drawable.empty_lock);
            return;
        }
        presenter = new SytariaActionHelper(session);
        final SytariaFollowAction opener = new SytariaFollowAction(activity, session);
        // A tap on a subforum opens it through SytariaFollowAction for this session.
        clickHandler = sytaria -> opener.open(sytaria);

        RecyclerViewExpandableItemManager expandableManager = new RecyclerViewExpandableItemManager(null);
        adapter = new SytariaAdapter(activity, session, expandableManager, false);
        adapter.listener = new SytariaClickListenerImpl(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The RecyclerView is given the wrapper that createWrappedAdapter returns rather than
        // SytariaAdapter itself, and attachRecyclerView then binds the manager to the same view.
        recyclerView.setAdapter(expandableManager.createWrappedAdapter(adapter));
        recyclerView.addItemDecoration(new SytariaItemDecoration(this));
        expandableManager.attachRecyclerView(recyclerView);
        refreshLayout.setOnRefreshListener(new SytariaRefreshListener(this));

        // The cached rows appear at once, before any network answer, and the line below then runs
        // the same refresh a swipe does.
        showCached();
        new SytariaRefreshListener(this).onRefresh();
    }

    /** Runs DialogRequest off the main thread; its result comes back as a get_forum event. */
    public void reloadSubforums() {
        if (session == null) {
            return;
        }
        // The spinner stays on until a matching get_forum event or error event turns it off in
        // onEvent.
        refreshLayout.setRefreshing(true);
        DialogRequest request = new DialogRequest(activity, session, false, false);
        request.categoryMode = viewMode == 0;
        taskQueue.submit(request);
        taskQueue.resume();
    }

    /** Shows what the cache holds for this view mode. */
    public void showCached() {
        // Needs a non-null session; it is only called after onActivityCreated has one and from
        // onEvent after its own session check.
        String forumId = session.getForumId();
        // Mode 0 and mode 1 read different cached sets for the same forum id.
        List<Sytaria> list = viewMode == 0
                ? TkForumDaoCore.getSytariaDao().fetchCategoryData(forumId)
                : TkForumDaoCore.getSytariaDao().fetchSubscribedAndNotSubonlyData(forumId);
        showSubforums(list);
    }

    public void showSubforums(List<Sytaria> list) {
        // The old rows are dropped before setSubforums runs, so the list holds only what this read
        // returned.
        adapter.data.clear();
        adapter.setSubforums(list, viewMode == 0);
        adapter.reloadAndExpand();
        if (adapter.hasSubforums()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (viewMode == 1) {
            showEmptyState(R.string.no_forums, R.drawable.empty_lock);
        }
    }

    public void clearSubforums() {
        // Does nothing when the adapter was never built.
        if (adapter != null) {
            adapter.data.clear();
            adapter.reloadAndExpand();
        }
    }

    public void showEmptyState(int textResId, int iconResId) {
        ((TextView) emptyView.findViewById(R.id.sytaria_tree_empty_text)).setText(textResId);
        ((ImageView) emptyView.findViewById(R.id.sytaria_tree_empty_icon)).setImageResource(iconResId);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(ForumEvent event) {
        // Events that arrive before setup, or when there is no session, are ignored.
        if (session == null || adapter == null) {
            return;
        }
        String name = event.getEventName();
        Object forumId = event.getData().get("melvodex_forumid");
        // The event's forum id is matched as text against both the forum id and the numeric id, so
        // an Integer 42 matches a session whose getId is 42. Events with no id, or with the id of
        // another forum, are dropped.
        if (forumId == null || !(String.valueOf(forumId).equals(session.getForumId())
                || String.valueOf(forumId).equals(String.valueOf(session.getId())))) {
            return;
        }
        if ("com.syledor.tapatalkpro.activity|get_forum".equals(name)
                || "com.syledor.tapatalkpro.activity|get_category_sytaria".equals(name)
                || "event_name_get_forum_in_thread_success".equals(name)) {
            // get_forum answered (or the cache was fresh): show the cached rows again.
            refreshLayout.setRefreshing(false);
            // Only an explicit false skips the reload; a missing is_success counts as success.
            if (!Boolean.FALSE.equals(event.getData().get("is_success"))) {
                showCached();
            }
        } else if ("com.syledor.tapatalkpro.activity|get_category_sytaria_error".equals(name)) {
            refreshLayout.setRefreshing(false);
            // On a permission error the rows are cleared and the no-permission state replaces
            // them; the toast appears only when the message is not empty.
            clearSubforums();
            showEmptyState(R.string.no_permission_feature, R.drawable.empty_lock);
            Object message = event.getData().get("permission_error_txt");
            if (message != null && message.toString().length() > 0) {
                Toast.makeText(activity, message.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only ever assigned a SytariaActionHelper, and it is null when the session
        // was missing, so the cast holds.
        if (presenter != null) {
            ((SytariaActionHelper) presenter).release();
        }
    }
}
