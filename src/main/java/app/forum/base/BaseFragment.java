/*
 * Gates a tab page's one-time load on two flags that can arrive in either order: the visible hint
 * from setUserVisibleHint and activityCreated from subscribe. checkLoadData runs only when both
 * hold and isShown is still false, and it sets isShown first, so each instance loads once.
 */
package app.forum.base;

import android.os.Bundle;

/**
 * A forum home tab page, loaded lazily: the first time the page is visible to the user with its
 * activity created, checkLoadData calls loadData and onTabShown once. isVisibleToUser follows the
 * pager's visible hint; trackPending records a visit that came before the activity existed, so
 * the page can log it once it does.
 */
public class BaseFragment extends app.lifecycle.BaseFragment {
    public boolean isVisibleToUser;
    /**
     * Set before loadData and onTabShown run, so a nested or later checkLoadData call cannot start
     * a second load.
     */
    public boolean isShown;
    public boolean activityCreated;
    public boolean trackPending;

    /** Loads the page's content; called once, by checkLoadData. */
    public void loadData() {
    }

    /** The page became visible for the first time. */
    public void onTabShown() {
    }

    public void scrollToTop() {
    }

    public void stopRefreshing() {
    }

    /** The page's id for the home's tab bookkeeping; 0 when the page has none. */
    public int getPageId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting the flag here does not trigger loading; only subscribe and setUserVisibleHint
        // call checkLoadData.
        activityCreated = true;
    }

    /** Called at the end of a page's onActivityCreated, once its views and data are set up. */
    public void subscribe() {
        // Set again here so a page that calls only subscribe still passes the check.
        activityCreated = true;
        checkLoadData();
    }

    public void checkLoadData() {
        if (isVisibleToUser && activityCreated && !isShown) {
            isShown = true;
            loadData();
            onTabShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !activityCreated) {
            trackPending = true;
        }
        // Visible first and activity later: the load happens in subscribe. Activity first and
        // visible later: it happens here.
        checkLoadData();
    }
}
