package app.expandable;

/**
 * Marks the screen that hosts a two-level (group and child) list.
 */
public interface GroupListHost {
}
