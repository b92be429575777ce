/*
 * Mutable holder that implements ForumItemInfo by returning its public fields unchanged.
 */
package app.forum.topic.ui;

public class ForumItem implements ForumItemInfo {
    public int type;
    public int position;
    public int count;
    public int iconResId;
    public String label;
    public String name;

    /**
     * The argument order differs from the field order: resId is stored as iconResId, and position
     * and count come last.
     */
    public ForumItem(String name, String label, int type, int resId, int position, int count) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.iconResId = resId;
        this.position = position;
        this.count = count;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getType() {
        return type;
    }
    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return count;
    }

}
