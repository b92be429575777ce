/*
 * Only hands the Context to the RebrandingContext constructor and adds no fields or behaviour of
 * its own.
 */
package app.base.common.net.action;

import android.content.Context;

import account.request.RebrandingContext;

/** The request side of the rebranding config load: the context the response handler uses. */
public class RebrandingRequest extends RebrandingContext {

    public RebrandingRequest(Context context) {
        super(context);
    }
}
