/*
 * Callback contract for a host that can set its tab labels and refresh.
 */
package app.forum.menu;

public interface LoadingHost {
    void setTabs(String ... tabs);
    void refresh();
}
