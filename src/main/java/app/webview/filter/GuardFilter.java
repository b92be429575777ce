/*
 * Holds a request matcher and a URL matcher and hands them out through RequestFilter. The
 * constructor adds every new instance to the guard's filters. guard must be a WebViewGuard, or the
 * constructor throws ClassCastException after the fields have been set.
 */
package app.webview.filter;

import app.webview.WebViewGuard;

import lib.shield.core.helpers.RequestFilter;
import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

/**
 * A filter installed on a WebViewGuard: it adds itself to the guard's filters, and its matchers
 * tell the guard which requests and URLs an ad creative may load.
 */
public class GuardFilter implements RequestFilter
{
    /**
     * Typed as Object, although the constructor casts it to WebViewGuard.
     */
    public final Object guard;
    public final Matcher2<ResourceRequest> requestMatcher;
    public final Matcher2<String> urlMatcher;

    public GuardFilter(final Object guard, final Matcher2<ResourceRequest> requestMatcher, final Matcher2<String> urlMatcher)
    {
        this.guard = guard;
        this.requestMatcher = requestMatcher;
        this.urlMatcher = urlMatcher;
        ((WebViewGuard) guard).filters.add(this);
    }

    @Override
    public Matcher2<String> urlMatcher()
    {
        return this.urlMatcher;
    }

    @Override
    public Matcher2<ResourceRequest> requestMatcher()
    {
        return this.requestMatcher;
    }
}
