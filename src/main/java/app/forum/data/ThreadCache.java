package app.forum.data;

/**
 * The display.io ad loaded for a topic detail page. The thread screen shows it once, below the
 * post it jumps to.
 */
public class ThreadCache {
}
