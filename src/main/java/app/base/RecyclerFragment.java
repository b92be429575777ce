/*
 * List-screen fragment base. It inflates a layout that holds a pull-to-refresh container, a list,
 * a full-screen loading view and a stub for an empty-state view. The host activity and its action
 * bar are cached in onActivityCreated, so the empty-state and subtitle helpers only work after
 * that callback. Subclasses can swap the layout through getLayoutId, as long as the same view ids
 * are present. The empty view is inflated lazily from its stub the first time an empty state is
 * shown.
 */
package app.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.view.MelvoDexLoading;

import app.core.StringUtils;
import app.endless.ThemeUtils;

/**
 * 1. Title
 * 2. Empty view
 * 3. Pull refresh
 */
public class RecyclerFragment extends app.lifecycle.BaseFragment {
    public BaseActivity activity;
    public ActionBar actionBar;
    public MultiSwipeRefreshLayout refreshLayout;
    @Deprecated
    public TkRecyclerView recyclerView;
    public MelvoDexLoading loadingView;
    public View emptyView;
    public ImageView emptyIcon;
    public TextView emptyText;
    public String emptyMessage;
    public int emptyIconRes;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must extend BaseActivity, or this cast throws.
        this.activity = (BaseActivity) getActivity();
        this.actionBar = activity.getSupportActionBar();
        setActionBarSubtitle(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update padding if recyclerview exists
        if (recyclerView != null) {
            // The margin dimension is truncated to whole pixels and applied to both sides; top and
            // bottom padding are always reset to zero.
            int sidePadding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(sidePadding, 0, sidePadding, 0);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        // Any layout returned by getLayoutId must contain refresh_layout, because it is used below
        // without a null check.
        View mainView = inflater.inflate(getLayoutId(), container, false);
        // Initialize
        refreshLayout = mainView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(ThemeUtils.getSwipeColorScheme());
        recyclerView = mainView.findViewById(R.id.recyclerview);
        loadingView = mainView.findViewById(R.id.full_loading);
        return mainView;
    }

    public int getLayoutId() {
        return R.layout.base_recycerview_lay;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            setActionBarSubtitle(null);
        }
    }

    /**
     * Sets the actionbar subtitle when it is not empty.
     */
    public final void setActionBarSubtitle(String subtitle) {
        // A null or empty subtitle leaves the current subtitle unchanged, and nothing happens
        // before onActivityCreated has cached the activity and action bar.
        if (activity != null && actionBar != null && !StringUtils.isEmpty(subtitle)) {
            actionBar.setSubtitle(subtitle);
        }
    }

    /**
     * Show empty state in the center textview/imageview of the main body
     * @param message
     */
    public void showEmptyState(String message, @DrawableRes int iconRes) {
        // Stored before inflating, so a first-time inflate already fills in this message and icon;
        // they are then set again below.
        this.emptyMessage = message;
        this.emptyIconRes = iconRes;
        inflateEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(emptyIconRes);
            emptyText.setText(emptyMessage);
        }
    }

    public void showEmptyStateRes(@StringRes int stringResId, @DrawableRes int iconRes) {
        // Needs the activity cached by onActivityCreated; called earlier, activity is null and
        // this line throws.
        this.emptyMessage = activity.getString(stringResId);
        this.emptyIconRes = iconRes;
        inflateEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(iconRes);
            emptyText.setText(stringResId);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public final void inflateEmptyView() {
        // Once inflated, the stub is replaced in the hierarchy and cannot be found again, so the
        // cached view is reused.
        if (emptyView != null) return; // Avoid re-inflating
        // Before the fragment's view exists, nothing is inflated, emptyView stays null, and the
        // callers' null checks skip the update.
        if (getView() != null) {
            // The layout must contain a ViewStub with id no_data.
            ViewStub viewStub = getView().findViewById(R.id.no_data);
            emptyView = viewStub.inflate(); // empty view is inflated here
            if (emptyView == null) return;
            emptyIcon = emptyView.findViewById(R.id.message_icon);
            emptyText = emptyView.findViewById(R.id.message_text);
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(emptyIconRes);
            emptyText.setText(emptyMessage);
        }
    }
}
