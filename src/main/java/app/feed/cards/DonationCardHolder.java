/*
 * Holds the views of a donations card in a RecyclerView list and wires its taps. The constructor
 * looks up each child view once and sets the group title to the donations string, so no later bind
 * changes it. The donate button reports Forum_Feed_Donation_Action through the ActionHandler. The
 * more icon reports Forum_Feed_Donation_MoreAction through the adapter cast to CardActionListener.
 * Both listeners ignore taps while the holder has no adapter position.
 */
package app.feed.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;

public class DonationCardHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View contentLayout;
    public TextView groupTitleView;
    public ImageView moreIcon;
    public ImageView donationIcon;
    public TextView donationDesView;
    public View donationButton;

    /**
     * actionHandler is called without a null check, so it must be non-null, while sytariaAdapter
     * may be null.
     */
    public DonationCardHolder(View itemView, final ActionHandler actionHandler, final CardListener sytariaAdapter) {
        super(itemView);
        this.context = itemView.getContext();
        contentLayout = itemView.findViewById(R.id.content);
        groupTitleView =  itemView.findViewById(R.id.google_trending_group_title);
        moreIcon =  itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        groupTitleView.setText(context.getString(R.string.donations));
        donationIcon = itemView.findViewById(R.id.donation_icon);
        donationDesView = itemView.findViewById(R.id.donation_des);
        donationButton = itemView.findViewById(R.id.donation_btn);

        final View.OnClickListener donationClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder is reused for other rows;
                // NO_POSITION means it is not bound to one now.
                final int cardPosition = getAdapterPosition();
                if (cardPosition == RecyclerView.NO_POSITION){
                    return;
                }
                actionHandler.onAction(CardActionName.Forum_Feed_Donation_Action, null,  cardPosition);
            }
        };

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sytaria adapter, the more icon does nothing. The adapter is cast to
                // CardActionListener, so it must implement that interface.
                if (sytariaAdapter != null){
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION){
                        return;
                    }
                    ((CardActionListener) sytariaAdapter).onCardAction(
                            CardActionName.Forum_Feed_Donation_MoreAction, position);
                }
            }
        });

        donationButton.setOnClickListener(donationClick);
    }
}
