/*
 * Holds a card that shows interest-tag groups in a nested grid. The constructor wires the header
 * views, leaves the card in its placeholder state and picks a shared recycled view pool: the
 * default pool when there is no forum, otherwise the pool configured for the forum's id. Each
 * bindData call builds a fresh TrendingGroupAdapter and swaps in a grid layout with spacing. It
 * then fills the grid through a DiffUtil pass, or returns to the placeholder when the list is
 * empty. Whatever the data, bindData ends with only the title and either the grid or the
 * placeholder visible, and with the title set to the explore label.
 */
package app.feed.cards;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.forum.ForumStatus;

import app.banner.animation.GridSpacingDecoration;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.endless.AdHelper;
import app.feed.card.SytariaDiffCallback;
import app.util.ForumUtils;

import java.util.ArrayList;

public class TrendingGroupDiffCallback extends RecyclerView.ViewHolder {

  public TextView titleView;
  public TextView subTitleView;
  public TextView selectAllButton;
  public ImageView forumIcon;
  public View blankView;
  public View moreActionIcon;
  public RecyclerView innerRecycler;
  public ForumStatus forumStatus;
  public ActionCallback listener;

  public View placeholderView;

  public TrendingGroupDiffCallback(
      View itemView,
      ForumStatus forumStatus,
      final GroupViewAllListener viewAllListener,
      final GroupIconClickListener iconListener,
      final ActionCallback listener,
      final CardListener cardListener) {
    super(itemView);

    this.forumStatus = forumStatus;

    titleView = itemView.findViewById(R.id.google_trending_group_title);
    moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
    innerRecycler = itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
    selectAllButton = itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
    forumIcon = itemView.findViewById(R.id.forum_icon);
    subTitleView = itemView.findViewById(R.id.trending_title_sub_title);

    moreActionIcon.setVisibility(View.VISIBLE);
    this.listener = listener;
    
    // Only the title color follows the theme here; bindData styles the select-all button.
    boolean isLightTheme = DeviceUtils.isLightTheme(itemView.getContext());
    titleView.setTextColor(
        isLightTheme
            ? androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.text_black_3b)
            : androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.all_white));
    selectAllButton.setText(R.string.view_all);

    selectAllButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // the click is consumed without any action
          }
        });

    moreActionIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) return;
          }
        });

    forumIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // No action name or data is passed, only the position.
            if (iconListener != null) {
              int position = getAdapterPosition();
              iconListener.onIconClick(null, position);
            }
          }
        });

    blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
    placeholderView = itemView.findViewById(R.id.placeholder_card);
    itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
    itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);

    innerRecycler.setVisibility(View.GONE);
    blankView.setVisibility(View.GONE);
    placeholderView.setVisibility(View.VISIBLE);

    // The subtitle and forum icon show only on cards built without a forum, and bindData hides
    // them again.
    if (this.forumStatus != null) {
      subTitleView.setVisibility(View.GONE);
      forumIcon.setVisibility(View.GONE);
    } else {
      subTitleView.setVisibility(View.VISIBLE);
      forumIcon.setVisibility(View.VISIBLE);
    }

    // Every bindData call replaces this linear manager with a grid manager, so these prefetch
    // settings apply only until the first bind.
    LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
    layoutManager.setRecycleChildrenOnDetach(true);
    layoutManager.setItemPrefetchEnabled(true);
    layoutManager.setInitialPrefetchItemCount(5);
    innerRecycler.setLayoutManager(layoutManager);
    // All holders for the same forum share one configured pool. Building a holder for another
    // forum id clears that pool and drops the views cached for the previous forum.
    if (this.forumStatus == null) {
      innerRecycler.setRecycledViewPool(
          RecycledPoolProvider.RecycledPoolHolder.INSTANCE.defaultPool);
    } else {
      innerRecycler.setRecycledViewPool(
          RecycledPoolProvider.RecycledPoolHolder.INSTANCE.poolFor(this.forumStatus.getId()));
    }

    innerRecycler.setNestedScrollingEnabled(false);
  }

  public void bindData(ArrayList<InterestTagBean> groupBeans) {
    Resources r = itemView.getResources();
    ColorUtils.applyThemeStyle(itemView.getContext(), selectAllButton);
    // A new adapter is created and attached on every bind, and the earlier one is dropped.
    TrendingGroupAdapter adapter =
        new TrendingGroupAdapter((Activity) itemView.getContext(), forumStatus, listener);
    int column = r.getInteger(R.integer.teldara_columns);
    // 16 dp converted to pixels, used as the gap between grid cells.
    int space = ForumUtils.dpToPxDeprecated(itemView.getContext(), 16.0F);
    GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), column);
    innerRecycler.setLayoutManager(manager);
    innerRecycler.setAdapter(adapter);
    AdHelper.setupRecyclerView(innerRecycler);
    // The loop walks backwards so that a removal does not shift indexes still to be checked.
    // Clearing old spacing decorations keeps repeated binds from stacking gaps.
    for (int i = innerRecycler.getItemDecorationCount() - 1; i >= 0; i--) {
      if (innerRecycler.getItemDecorationAt(i) instanceof GridSpacingDecoration) {
        innerRecycler.removeItemDecorationAt(i);
      }
    }
    GridSpacingDecoration itemDecoration = new GridSpacingDecoration();
    itemDecoration.spanCount = column;
    itemDecoration.setSpacing(space);
    innerRecycler.addItemDecoration(itemDecoration, -1);

    adapter.clickListener = null;

    if (ForumUtils.isNotEmpty(groupBeans)) {
      ErrorLogger.info(
          "-----------------bind data start to bind "
              + titleView.getText()
              + " data are "
              + groupBeans.toString());
      innerRecycler.setVisibility(View.VISIBLE);
      placeholderView.setVisibility(View.GONE);
      selectAllButton.setVisibility(View.VISIBLE);
      blankView.setVisibility(View.VISIBLE);

      // The diff must be computed before the item list changes, because calculateDiff compares the
      // adapter's current list with groupBeans. Move detection is turned on.
      androidx.recyclerview.widget.DiffUtil.DiffResult diffResult =
          androidx.recyclerview.widget.DiffUtil.calculateDiff(
              new SytariaDiffCallback(adapter.getItems(), groupBeans, false), true);

      adapter.getItems().clear();
      adapter.getItems().addAll(groupBeans);
      // Dispatching after the replacement lets the adapter read the new list when the updates
      // arrive.
      diffResult.dispatchUpdatesTo(adapter);
      ErrorLogger.info(
          "-----------------bind data diff  "
              + adapter.hashCode()
              + " recycler is "
              + innerRecycler.hashCode()
              + titleView.getText()
              + " data are "
              + groupBeans.toString());
    } else {
      ErrorLogger.info(
          "-----------------bind data empty data " + titleView.getText());
      innerRecycler.setVisibility(View.GONE);
      selectAllButton.setVisibility(View.GONE);
      placeholderView.setVisibility(View.VISIBLE);
      blankView.setVisibility(View.GONE);
    }
    // These lines run after both branches, so the select-all button and blank view shown in the
    // data branch are hidden again, along with the header extras.
    selectAllButton.setVisibility(View.GONE);
    moreActionIcon.setVisibility(View.GONE);
    forumIcon.setVisibility(View.GONE);
    subTitleView.setVisibility(View.GONE);
    blankView.setVisibility(View.GONE);

    // The title is replaced after the log lines above, so those lines print the title the card had
    // before this bind.
    titleView.setText(
        MelvodexApp.appContext.getApplicationContext().getString(R.string.explore).toUpperCase());
  }
}
