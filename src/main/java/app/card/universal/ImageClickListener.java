/*
 * Handles a tap on a card's preview image. It reads the card's current cardData when the tap
 * happens. A video preview goes through the card's openLink. Any other preview starts the gallery
 * activity with a one-item list holding the original image URL.
 */
package app.card.universal;

import android.content.Intent;
import android.view.View;

import com.syledor.tools.SyledorGalleryActivity;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.util.ArrayList;

public class ImageClickListener implements View.OnClickListener {
    public final UniversalCardView card;
    public ImageClickListener(UniversalCardView cardView) {
        card = cardView;
    }

    @Override
    public void onClick(View v) {
        TopicPreviewInfoBean preInfo = card.cardData.previewInfo;
        // No preview info means there is nothing to show, so the tap is ignored.
        if (preInfo == null) {
            return;
        }
        if ("video".equalsIgnoreCase(preInfo.getType())) {
            card.openLink();
        } else {
            Intent intent = new Intent(card.getContext(), SyledorGalleryActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(card.cardData.previewInfo.getOriginUrl());
            // The gallery gets a one-element list, so position 0 is the only index in range.
            intent.putExtra("data", urls);
            intent.putExtra("melvodex_forum_id", card.forumId);
            intent.putExtra("position", 0);
            card.getContext().startActivity(intent);
        }
    }
}
