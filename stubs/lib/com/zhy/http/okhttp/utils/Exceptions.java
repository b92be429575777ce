// Stand-in for okhttputils' utils.Exceptions (com.zhy:okhttputils, not served by the registry).
package com.zhy.http.okhttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
