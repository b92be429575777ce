/*
 * Plain holder of four public String fields, each null until assigned.
 */
package app.blog.ui;

/**
 * One comment under a blog post. time is a unix timestamp in seconds, as text.
 */
public class BlogComment {
    public String avatar;
    public String username;
    public String time;
    public String content;
}
