/*
 * Pairs a link URL with the label shown for it.
 */
package app.award;

public class LinkEntry {
     public String label;
     public String url;

    /**
     * The URL comes first here, the reverse of the field order.
     */
    public LinkEntry(String url, String label) {
        this.url = url;
        this.label = label;
    }
}
