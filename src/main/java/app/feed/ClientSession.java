/*
 * Holds the application context for requests, plus one random session id that is created once per
 * class load and shared by all instances.
 */
package app.feed;

import android.content.Context;

import java.util.UUID;

public class ClientSession {
    public final static String sessionId;

    static {
        sessionId = UUID.randomUUID().toString();
    }

    public Context context;


    public ClientSession(Context context) {
        this.context = context.getApplicationContext();
    }


}
