/*
 * Predicate that tests whether an image URL matches.
 */
package app.post.view;

public interface UrlFilter {
    boolean matches(String imgUrl);
}
