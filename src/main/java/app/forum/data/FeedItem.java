/*
 * Wraps one value of a grouped feed list with its group id, position, label, tag, visibility and
 * item count.
 */
package app.forum.data;

public class FeedItem<T>{

    public int groupId = 0;

    public int position = 0;
    public T value;
    public String label;
    public String tag = "";

    public boolean visible = true;
    public int itemCount = 0;

    public FeedItem(int groupId){
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only position and groupId; value, label and the other fields are ignored,
        // so new FeedItem(2, 5, a) equals new FeedItem(2, 5, b).
        if (obj instanceof FeedItem){
            FeedItem another = (FeedItem)obj;
            return this.position == another.position && this.groupId == another.groupId;
        }
        else{
            return false;
        }
    }

    //initialize group and item index
    public FeedItem(int groupId, int position, T value) {
        this.groupId = groupId;
        this.position = position;
        this.value = value;
    }

    public FeedItem(int groupId, int position, String label, T value) {
        this.groupId = groupId;
        this.position = position;
        this.value = value;
        this.label = label;
    }

}
