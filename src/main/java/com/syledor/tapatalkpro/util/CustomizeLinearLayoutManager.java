/*
 * A LinearLayoutManager that only passes the context to the default constructor, so layout is
 * vertical and not reversed.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager used by the card lists.
 */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {

    public CustomizeLinearLayoutManager(Context context) {
        super(context);
    }
}
