/*
 * Holds an adapter and one ad view holder; onAdReady looks up where that holder sits now and asks
 * the adapter to rebind only that row through notifyItemChanged.
 */
package app.feed.card;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.entity.TkForumAd;

import app.ads.display.AdViewHolder;
import app.ads.display.ForumAdManager;

/**
 * Refreshes the holder's row in the adapter once the ad is ready.
 */
public class AdUpdateListener extends ForumAdManager.AdListener {
  public final BaseItemAdapter adapter;
  public final AdViewHolder viewHolder;

  public AdUpdateListener(BaseItemAdapter adapter, AdViewHolder viewHolder) {
    this.adapter = adapter;
    this.viewHolder = viewHolder;
  }

  @Override
  public void onAdReady(TkForumAd ad) {
    int holderPosition = viewHolder.getAdapterPosition();
    // NO_POSITION means the holder is not bound to any row right now, so there is no row to
    // refresh.
    if (holderPosition == RecyclerView.NO_POSITION) {
      return;
    }
    this.adapter.notifyItemChanged(holderPosition);
  }
}
