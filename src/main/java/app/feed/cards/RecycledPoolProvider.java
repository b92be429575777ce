/*
 * Keeps two shared view pools behind a single lazily created instance. The default pool is left as
 * it is. The configured pool is cleared and gets its per-type caps again whenever a different
 * config id is requested.
 */
package app.feed.cards;

import androidx.recyclerview.widget.RecyclerView;

public class RecycledPoolProvider {
  public RecyclerView.RecycledViewPool defaultPool;
  public RecyclerView.RecycledViewPool configuredPool;

  public int lastConfig;

  public RecyclerView.RecycledViewPool poolFor(int config) {
    // lastConfig starts at 0, so a first call with 0 gets the pool without caps. A call with 7
    // then clears it, caps two view types at 2 and six at 5, and later calls with 7 return it
    // untouched.
    if (lastConfig != config) {
      // reset the pool and cap the recycled views kept per view type
      configuredPool.clear();
      configuredPool.setMaxRecycledViews(16777479, 2);
      configuredPool.setMaxRecycledViews(16777475, 2);
      configuredPool.setMaxRecycledViews(16777217, 5);
      configuredPool.setMaxRecycledViews(16777218, 5);
      configuredPool.setMaxRecycledViews(16777221, 5);
      configuredPool.setMaxRecycledViews(16777222, 5);
      configuredPool.setMaxRecycledViews(16777223, 5);
      configuredPool.setMaxRecycledViews(16777231, 5);
      lastConfig = config;
    }
    return configuredPool;
  }

  public RecycledPoolProvider(){
    defaultPool = new RecyclerView.RecycledViewPool();
    configuredPool = new RecyclerView.RecycledViewPool();
  }

  public static class RecycledPoolHolder {
    public static final RecycledPoolProvider INSTANCE = new RecycledPoolProvider();
  }
}
