/*
 * A plain Serializable holder whose every switch starts at 1. A fresh object therefore means every
 * push is on until a field is set to 0.
 */
package app.constants;

import java.io.Serializable;

/**
 * A forum's push settings as sent to the server, 1 = on and 0 = off; all stands for the
 * whole forum, privateMessages also for conversations, likes also for thanks.
 */
public class PushSettingsData implements Serializable {

    public int all = 1;
    public int privateMessages = 1;
    public int subscribedTopics = 1;
    public int likes = 1;
    public int quotes = 1;
    public int mentions = 1;
    public int newTopics = 1;
    public int blogs = 1;
    public int subscribedBlogs = 1;
}
