/*
 * Leaves unbind and loadPreviewImage to each implementer, and makes the inherited showNext and
 * showPrevious do nothing by default.
 */
package app.award;

/**
 * A view in a post that shows a link card: it loads its preview picture and lets the list unbind
 * it. A card is a single picture, so it has no next or previous one.
 */
public interface CardBinder extends ImageLoader {
    void unbind();

    void loadPreviewImage();

    @Override
    default void showNext() {
    }

    @Override
    default void showPrevious() {
    }
}
