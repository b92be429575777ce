/*
 * A serializable holder of search terms, so it can travel in an intent or bundle. Strings left
 * unset stay null, and flags default to false.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * The terms of an in-forum advanced search (the forum's "search" call): keyword, where to look
 * and whether posts or topics come back.
 */
public class AdvancesearchContrast implements Serializable {
    public String KEYWORD;
    public String USERNAME;
    public String USERID;
    public String FORUMID;
    public String THREADID;
    public boolean TITLEONLY;
    public boolean SHOWPOSTS;
    public boolean STARTBY;
}
