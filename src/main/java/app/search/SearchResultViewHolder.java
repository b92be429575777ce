/*
 * Holds the views of one search result card, looked up once by resource id. It also keeps a
 * KeywordHighlighter for the keyword given at creation and reads the smart-time setting into
 * isCompact.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.view.NewTitleTextView;

import app.core.DateUtils;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    public TextView timeView, viewNumberView, replyNumberView;
    public TextView titleView;
    public ImageView viewIcon, replyIcon;
    public ImageView replyPointIcon, viewPointIcon;
    public View unreadView;
    public boolean isCompact;
    public Context context;
    public KeywordHighlighter keywordHighlighter;

    public SearchResultViewHolder(View itemView, String keyword) {
        super(itemView);
        context = itemView.getContext();
        // The highlighter is fixed to the keyword passed at construction, so a holder built
        // earlier keeps highlighting the older keyword.
        keywordHighlighter = new KeywordHighlighter(context, keyword);
        // Read once at construction; a change to the smart-time setting reaches only holders
        // created after it.
        isCompact = DateUtils.isSmartTimeEnabled(context);

        // The layout's title view must be a NewTitleTextView or this cast throws; the field still
        // holds it as a plain TextView.
        titleView = (NewTitleTextView) itemView.findViewById(R.id.card_title_content_layout_titleview);

        timeView = (TextView) itemView.findViewById(R.id.home_card_header_layout_time);
        viewPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_viewpoint);
        replyPointIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_replypoint);
        viewNumberView = (TextView) itemView.findViewById(R.id.home_card_header_layout_viewnumber);
        replyNumberView = (TextView) itemView.findViewById(R.id.home_card_header_layout_reyplynumber);
        viewIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_viewicon);
        replyIcon = (ImageView) itemView.findViewById(R.id.home_card_header_layout_replyicon);

        // Kept as a plain View because only its presence or visibility is used, not its content.
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
    }

}
