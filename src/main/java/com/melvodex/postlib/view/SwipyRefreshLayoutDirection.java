/*
 * Lists the edges a pull may start from, and only BOTTOM changes how the layout behaves.
 */
package com.melvodex.postlib.view;

/**
 * Which edge of a SwipyRefreshLayout a pull may start from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
