package app.constants;

import java.io.Serializable;

/**
 * A forum's push settings as sent to the server, 1 = on and 0 = off:
 * a all (or the whole forum), b private messages and conversations, c subscribed topics,
 * d likes and thanks, e quotes, f mentions, g new topics, h blogs, i subscribed blogs.
 */
public class PushSettingsData implements Serializable {

    public int a = 1;
    public int b = 1;
    public int c = 1;
    public int d = 1;
    public int e = 1;
    public int f = 1;
    public int g = 1;
    public int h = 1;
    public int i = 1;
}
