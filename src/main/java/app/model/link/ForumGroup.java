/*
 * Generic result container holding a code, message, label, forum and a list of items.
 */
package app.model.link;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class ForumGroup<T> {

    public int resultCode;
    public String message;
    public String label;
    public MelvodexForum forum;

    public ArrayList<T> items;

    public ForumGroup() {
    }

    /**
     * Lazily creates the list, so callers never get null from this method. The items field itself
     * can still be null.
     */
    public ArrayList<T> getItems() {
        if (null == items) {
            items = new ArrayList<>();
        }

        return items;
    }

    public ForumGroup(int resultCode, String message, ArrayList<T> items) {
        this.resultCode = resultCode;
        this.message = message;
        this.items = items;
    }
}
