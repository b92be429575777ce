/*
 * Page span with start, end, and a step that defaults to 1.
 */
package app.model.link;

public class PageRange {
    public int start;
    public int end;
    public int step = 1;

    public PageRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
