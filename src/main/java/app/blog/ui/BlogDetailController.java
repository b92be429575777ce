/*
 * Holds no state or methods and only nests the callback interface, so no instance is needed.
 */
package app.blog.ui;

import app.forum.data.BlogBean;

/** The blog post screen's loading contract. */
public class BlogDetailController {

    /** Receives the loaded post, or null when it could not be read. */
    public interface BlogLoadedHandler {
        void onBlogLoaded(BlogBean blog);
    }
}
