/*
 * Builds the topic card row used for search results. It inflates the header and title-content
 * stubs and caches their views for the adapter to fill. Clicks on the more icon, the avatar and
 * the whole card become card actions for the listener, looked up by the holder's current adapter
 * position.
 */
package app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;

import app.core.DateUtils;
import app.endless.AdHelper;
import app.feed.card.CardActionListener;

public class TopicCardViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public boolean isLightTheme, isNarrow;
    public ViewStub headerStub, contentStub;
    public TKAvatarImageView avatarView;
    public TextView nameView, timeView, viewCountView, replyCountView, contentView;
    public ImageView moreIcon, viewIcon, replyPointIcon, viewPointIcon, replyIcon, followIcon, statusPoint;
    public NewTitleTextView titleView;
    public View unreadView;
    public int defaultAvatarRes;
    public KeywordHighlighter textHelper;

    public TopicCardViewHolder(View itemView, boolean lightTheme, String keyword, final CardActionListener itemListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.isLightTheme = lightTheme;
        // isNarrow follows the smart-time setting at creation. The adapter uses it to choose
        // between the smart and full time formats.
        this.isNarrow = DateUtils.isSmartTimeEnabled(context);
        // The highlighter keeps the keyword given now, so later keyword changes never reach an
        // existing holder.
        textHelper = new KeywordHighlighter(context, keyword);

        headerStub = itemView.findViewById(R.id.card_layout_header_homecard_viewstub);
        // The header stub must be inflated before the header views below are looked up, since they
        // exist only after inflation. A ViewStub can be inflated only once, which happens here.
        headerStub.inflate();

        avatarView = itemView.findViewById(R.id.home_card_header_layout_icon);
        nameView = itemView.findViewById(R.id.home_card_header_layout_name);
        timeView = itemView.findViewById(R.id.home_card_header_layout_time);
        moreIcon = itemView.findViewById(R.id.home_card_header_layout_moreicon);
        viewPointIcon = itemView.findViewById(R.id.home_card_header_layout_viewpoint);
        replyPointIcon = itemView.findViewById(R.id.home_card_header_layout_replypoint);
        viewCountView = itemView.findViewById(R.id.home_card_header_layout_viewnumber);
        replyCountView = itemView.findViewById(R.id.home_card_header_layout_reyplynumber);
        viewIcon = itemView.findViewById(R.id.home_card_header_layout_viewicon);
        replyIcon = itemView.findViewById(R.id.home_card_header_layout_replyicon);
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
        followIcon = itemView.findViewById(R.id.home_card_header_layout_followicon);
        statusPoint = itemView.findViewById(R.id.home_card_header_layout_statuspoint);

        contentStub = itemView.findViewById(R.id.card_layout_title_content_viewstub);
        // The same order holds for the content stub: the title and content views are found only
        // after it is inflated.
        contentStub.inflate();

        titleView = itemView.findViewById(R.id.card_title_content_layout_titleview);
        contentView = itemView.findViewById(R.id.card_title_content_layout_contentview);

        // The fallback avatar depends on the theme flag passed in, not on the context.
        defaultAvatarRes = lightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark;

        // Keeps the current typeface and makes the author name bold.
        nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the action refers to the row's
                // current position rather than the one it was bound at.
                AdHelper.onCardClick(itemListener, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.onCardClick(itemListener, getAdapterPosition(), CardActionName.DiscussionCard_UserHeaderIconClickAction);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole card sends the item click action, while the more icon and the avatar
                // send their own actions.
                AdHelper.onCardClick(itemListener, getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction);
            }
        });
    }
}
