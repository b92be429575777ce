/*
 * Handles a finger lift on a TextView by finding the character under the touch and any URLSpan
 * there. The first such span's URL goes to onLinkClick and the event is consumed. All other
 * events, touches off links and touches before layout fall through to LinkMovementMethod.
 */
package app.feed.view.recycler;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A movement method for text with links: a tap on a link goes to onLinkClick with the link's URL
 * instead of opening it.
 */
public abstract class TextLinkBase extends LinkMovementMethod {

    public abstract void onLinkClick(TextView textView, String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are in view space. Removing the padding and adding the scroll
            // gives layout coordinates, so links still match after the text scrolls.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    // Returning here skips the superclass, so the span's own click never runs for
                    // this tap.
                    onLinkClick(widget, links[0].getURL());
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
