/*
 * Serializable value holding a forum name, a URL and a creation time, with custom stream methods
 * that write exactly these three fields.
 */
package com.syledor.tapatalkpro.forum.createforum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CreateForumHelper$CreateForum implements Serializable {
    public static final long serialVersionUID = 7371608796829946293L;
    public String  name = "";
    public String  url = "";
    public long createTimestamp;

    /**
     * A null name or url becomes "", and the timestamp is the construction time in epoch
     * milliseconds.
     */
    public CreateForumHelper$CreateForum(String name, String url) {
        this.name            = name == null ? "" : name;
        this.url             = url == null ? "" : url;
        this.createTimestamp = System.currentTimeMillis();
    }

    /**
     * Reads the three objects in the order writeObject wrote them, so changing either order breaks
     * data serialized earlier. The timestamp comes back as a boxed Long and is unboxed.
     */
    private void readObject(ObjectInputStream aInputStream)
            throws IOException, ClassNotFoundException {
        name = (String) aInputStream.readObject();
        url = (String) aInputStream.readObject();
        createTimestamp = (Long) aInputStream.readObject();
    }

    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.writeObject(name);
        aOutputStream.writeObject(url);
        aOutputStream.writeObject(createTimestamp);
    }
}
