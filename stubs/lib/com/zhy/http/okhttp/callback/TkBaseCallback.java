// Stand-in for the bundled okhttputils' TkBaseCallback (com.zhy:okhttputils, not served by the
// registry): a Callback whose parsed value gets a second parse on the network thread.
package com.zhy.http.okhttp.callback;

public abstract class TkBaseCallback extends Callback {
    /** Runs on the network thread after parseNetworkResponse; its result goes to onResponse. */
    public Object asyncParseData(Object data) {
        return data;
    }
}
