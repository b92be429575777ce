package app.expandable;

/**
 * Marks an adapter that shows a two-level (group and child) list.
 */
public interface GroupListAdapter {
}
