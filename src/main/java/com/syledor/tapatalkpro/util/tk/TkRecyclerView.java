/*
 * Wraps any adapter set on it in a FooterAdapter that can add one progress row, and asks the
 * LoadingListener for more when scrolling stops with the last row in view. The loading flag blocks
 * repeat requests until the caller ends the load with setFootViewVisible(false) or setNoMore.
 * noMore stops requests altogether. Changes in the wrapped adapter are forwarded through an
 * observer, so callers keep notifying their own adapter.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for paged lists: a loading row can be shown at the end, and scrolling to the
 * end asks the LoadingListener for the next page until setNoMore(true).
 */
public class TkRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();

        void onRefresh();
    }

    /**
     * Negative so it stays apart from the usual non-negative view types, which are passed through
     * from the inner adapter unchanged.
     */
    private static final int TYPE_FOOTER = -1001;

    private LoadingListener loadingListener;
    private boolean footViewVisible;
    private boolean noMore;
    private boolean loading;

    public TkRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TkRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TkRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Shows or hides the loading row; hiding it also ends the current page load. */
    public void setFootViewVisible(boolean visible) {
        if (!visible) {
            // Hiding always ends the load, even when the footer was already hidden, so the next
            // idle scroll at the end can request again.
            loading = false;
        }
        if (footViewVisible != visible) {
            footViewVisible = visible;
            // The wrapper's row count depends on footViewVisible, so it is refreshed; getAdapter
            // returns the wrapper here.
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /** With true, no further pages are asked for and the loading row goes away. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Every call ends the current load. setNoMore(false) allows requests again but leaves the
        // footer as it was.
        loading = false;
        if (noMore) {
            setFootViewVisible(false);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Every adapter is wrapped, so getAdapter afterwards returns the wrapper, not the adapter
        // passed in.
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks only when scrolling settles, and never while a load is pending or after
        // setNoMore(true).
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loading || noMore) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // The footer counts as a row. With 20 data rows and the footer shown the count is 21, so
        // the load fires when position 20 is visible; with it hidden, position 19 suffices. An
        // empty list gives last -1 >= -1, so getChildCount() > 0 keeps it from firing.
        if (last >= getAdapter().getItemCount() - 1 && manager.getChildCount() > 0) {
            // Set before the callback so that another idle state during the load does not request
            // the same page again.
            loading = true;
            loadingListener.onLoadMore();
        }
    }

    /** The list's own adapter plus the loading row at the end while it is shown. */
    class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter adapter) {
            inner = adapter;
            // The footer sits after all data rows, so inner positions equal outer ones and range
            // events pass through with the same numbers. Moves fall back to a full refresh.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // At most one extra row, and only while the footer is shown.
            return inner.getItemCount() + (footViewVisible ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // The footer's position is exactly the inner count, for example position 20 for 20
            // data rows.
            if (footViewVisible && position == inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                FrameLayout footer = new FrameLayout(parent.getContext());
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ProgressBar progress = new ProgressBar(parent.getContext());
                footer.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // An empty anonymous subclass, because ViewHolder is abstract.
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer has nothing to bind; every other position goes to the inner adapter with
            // the same index.
            if (getItemViewType(position) != TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
