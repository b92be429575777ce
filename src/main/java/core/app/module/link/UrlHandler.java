/*
 * Implementations fill the given request in place and return nothing.
 */
package core.app.module.link;

import core.base.lib.model.UrlRequest;

/** Turns a parsed link into the request that opens its target. */
public interface UrlHandler {
    void populateRequest(UrlRequest urlRequest);
}
