/*
 * Sends taps on a card's link text or description to that card's openLink, via the static
 * handleLinkClick.
 */
package app.card.universal;

import android.view.View;

public class LinkClickListener implements View.OnClickListener {
    public final UniversalCardView card;
    public LinkClickListener(UniversalCardView cardView) {
        card = cardView;
    }
    @Override
    public void onClick(View v) {
        UniversalCardView.handleLinkClick(card);
    }
}
