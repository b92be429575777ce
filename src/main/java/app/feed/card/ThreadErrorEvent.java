/*
 * Event describing a thread error for a forum, with an optional row position, title and subtitle.
 */
package app.feed.card;

public class ThreadErrorEvent {
    public String forumId;
    /**
     * Stays -1 when the event is built with only a forum id.
     */
    public int position = -1;
    public String title;
    public String subtitle;

    public ThreadErrorEvent(String forumId, int position, String title) {
        this.forumId = forumId;
        this.position = position;
        this.title = title;
    }


    public ThreadErrorEvent(String forumId, int position, String title, String subtitle) {
        this.forumId = forumId;
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ThreadErrorEvent(String forumId) {
        this.forumId = forumId;
    }

    /**
     * Two events are equal when their forum ids match; position, title and subtitle play no part
     * in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThreadErrorEvent.class != o.getClass()) return false;
        ThreadErrorEvent that = (ThreadErrorEvent) o;
        return that.forumId.equals(this.forumId);
    }
}
