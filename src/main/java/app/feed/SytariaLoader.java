/*
 * Holds the subforum topics collected so far, the listener they go to and a flag that marks a page
 * load in progress. finishLoad only clears that flag. Whoever fetches the next page is expected to
 * check and set loading, and to append to topics.
 */
package app.feed;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

/**
 * The topics of a sytaria (subforum) as they come in, page by page: each page that brings topics
 * is appended and the whole list handed to the callback.
 */
public class SytariaLoader {

    /** Receives the topics loaded so far; finished is true once no more pages follow. */
    public interface Callback {
        void onLoaded(ArrayList<Topic> topics, boolean finished);
    }

    /**
     * Kept across pages and never cleared here, so each call to the callback gets the growing
     * list.
     */
    public final ArrayList<Topic> topics = new ArrayList<>();
    public Callback callback;
    public boolean loading;

    /** Ends the current page load, so the next one can start. */
    public void finishLoad() {
        loading = false;
    }
}
