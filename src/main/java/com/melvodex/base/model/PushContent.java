/*
 * One pushed item, holding a timestamp, title, body, post id, author id and name, and a count. It
 * is serialized by default means.
 */
package com.melvodex.base.model;

import java.io.Serializable;

public class PushContent implements Serializable {

    public static final long serialVersionUID = -192997293317887714L;

    public long dateline;

    public String content;

    public String title;

    public String pid;

    public String authorid;

    public String author;

    public int count;
}
