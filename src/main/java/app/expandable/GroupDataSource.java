package app.expandable;

/**
 * Marks the data behind a two-level (group and child) list.
 */
public interface GroupDataSource {
}
