// Stand-in for the web-content shield library's request filter (called members only).
package lib.shield.core.helpers;

import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

public interface RequestFilter {
    Matcher2<String> urlMatcher();

    Matcher2<ResourceRequest> requestMatcher();
}
