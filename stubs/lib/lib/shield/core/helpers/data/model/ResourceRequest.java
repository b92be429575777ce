// Stand-in for the web-content shield library's view of one resource request (called members only).
package lib.shield.core.helpers.data.model;

public class ResourceRequest {
    public String url;
    public String method;
    public boolean mainFrame;
    // The object (web view or client) the request was made for.
    public Object target;

    public ResourceRequest(String url, String method, boolean mainFrame) {
        this.url = url;
        this.method = method;
        this.mainFrame = mainFrame;
    }
}
