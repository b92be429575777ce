/*
 * Callback contract for a refresh and for a failed load.
 */
package app.constants;

public interface EventSubscriber {
    void onRefresh();
    void onLoadFailed();
}
