/*
 * Holds one feed card's views, looked up once when the holder is built. It also sets an icon value
 * from the current theme, and clips the card to its outline.
 */
package app.feed.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.ColorUtils;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public ImageView tagImage;
    public TextView tagText;
    public int iconColor = -1;
    /**
     * Nothing here assigns tagColor, so it stays -1 unless code outside sets it.
     */
    public int tagColor = -1;
    public View unreadDot;
    public LinearLayout favoriteInfoArea;

    public CardViewHolder(View itemView) {
        super(itemView);
        // Children are clipped to the view's outline, such as a rounded background shape.
        itemView.setClipToOutline(true);

       tagImage = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
        tagText = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
        unreadDot = itemView.findViewById(R.id.unread_dot);

        // getResByTheme is given two gray icon drawable ids, and its result replaces the -1
        // default.
        iconColor = ColorUtils.getResByTheme(itemView.getContext(), R.drawable.melvodex_icon_gray, R.drawable.melvodex_icon_gray_dark);
        favoriteInfoArea = (LinearLayout) itemView.findViewById(R.id.teldara_item_info_area);
    }

}
