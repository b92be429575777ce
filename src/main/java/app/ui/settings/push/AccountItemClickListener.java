/*
 * Turns a tap on an account settings row into a CardActionName chosen by the row's view type. It
 * passes that action and the current adapter position to the holder's listener, which is the
 * AccountAdapter. The personalized ads row also flips its switch before reporting.
 */
package app.ui.settings.push;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class AccountItemClickListener implements View.OnClickListener {
    public final AccountAdapter.AccountViewHolder holder;
    public AccountItemClickListener(AccountAdapter.AccountViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION means the holder no longer has an adapter position, for example after removal, so the
        // click is ignored.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        if (holder.listener != null) {
            CardActionName cardAction = null;
            // These cases must match AccountAdapter.getItemViewType. Any other type leaves
            // cardAction null, and nothing is sent.
            switch (holder.getItemViewType()) {
                case 0:
                    cardAction = CardActionName.TTIDSettings_ProfilePicture_ItemClickAction;
                    break;
                case 1:
                    cardAction = CardActionName.TTIDSettings_Username_ItemClickAction;
                    break;
                case 2:
                    cardAction = CardActionName.TTIDSettings_Birth_ItemClickAction;
                    break;
                case 3:
                    cardAction = CardActionName.TTIDSettings_Password_ItemClickAction;
                    break;
                case 4:
                    cardAction = CardActionName.TTIDSettings_Email_ItemClickAction;
                    break;
                case 5:
                    // The action names the new state: a checked switch becomes unchecked and sends
                    // CloseAction, and an unchecked one sends OpenAction. Only the switch on
                    // screen changes here, and nothing in this method saves the choice.
                    boolean isOpen = holder.adsSwitch.isChecked();
                    holder.adsSwitch.setChecked(!isOpen);
                    if (isOpen)
                        cardAction = CardActionName.TTIDSettings_PersonalizedAds_CloseAction;
                    else
                        cardAction = CardActionName.TTIDSettings_PersonalizedAds_OpenAction;
                    break;
            }
            if (cardAction != null) {
                holder.listener.onCardAction(cardAction, holder.getAdapterPosition());
            }
        }
    }
}
