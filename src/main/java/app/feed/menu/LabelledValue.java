/*
 * Pairs an int value with a label given either as text or as a string resource id. The other label
 * field stays null or 0.
 */
package app.feed.menu;

public class LabelledValue {
    public String label;
    public int resourceId;
    public int value;
    public LabelledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public LabelledValue(int resourceId, int value) {
        this.resourceId = resourceId;
        this.value = value;
    }
}
