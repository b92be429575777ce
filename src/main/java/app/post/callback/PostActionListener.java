/*
 * Callback asked to remove an item, given the size of the preview image list.
 */
package app.post.callback;

public interface PostActionListener extends BaseCallback{
    void removeItem(int previewImageListAllSize);
}
