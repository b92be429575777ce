package app.award;

/**
 * Content shown as a post (forum post, blog post, welcome message): the per-post state of
 * ListenerEntry, its images, the links still to be turned into cards, and the cards already made.
 */
public interface Postable extends ListenerEntry {
}
