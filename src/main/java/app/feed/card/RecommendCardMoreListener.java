/*
 * Opens a confirmation dialog from the recommended-user card's menu and dismisses the card through
 * FeedConfirmCardBinder.dismissCard only when the positive button is pressed. The dialog title and
 * the positive label depend on whether the card's model has a forum name.
 */
package app.feed.card;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import app.core.StringUtils;
import app.feed.cards.RecommendPersonHolder;

/**
 * Listener that asks for confirmation before dismissing a feed card.
 */
public class RecommendCardMoreListener implements View.OnClickListener {
    public final FeedConfirmCardBinder presenter;
    public final FeedRecommendDataModel model;
    public final RecommendPersonHolder listener;

    public RecommendCardMoreListener(FeedConfirmCardBinder presenter,
        FeedRecommendDataModel model, RecommendPersonHolder listener) {
        this.presenter = presenter;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A custom title view is inflated from the feedcard title layout and handed to the
        // builder, which attaches it; no parent is given here for that reason.
        final View dialogTitleView = LayoutInflater.from(presenter.activity)
            .inflate(R.layout.feedcard_dialog_title_textview, null);
        final TextView textView = (TextView) dialogTitleView.findViewById(R.id.feedcard_dialog_title);
        final String forumName = model.getForumName();
        final boolean noForumName = StringUtils.isEmpty(forumName);

        @StringRes final int okMsgRes;
        String title;
        // Without a forum name, the generic showless title and a yes button are used. With a name
        // such as Bikes, the title string is formatted with "\"Bikes\"" in quotes and the button
        // reads dismiss.
        if (noForumName) {
            okMsgRes = R.string.yes;
            title = presenter.activity.getString(R.string.showless);
        } else {
            okMsgRes = R.string.dismiss;
            title = presenter.activity.getString(R.string.leftright_card_moredialog_title, '\"' + forumName + '\"');
        }
        textView.setText(title);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(presenter.activity);

        builder.setCustomTitle(dialogTitleView);
        builder.setPositiveButton(okMsgRes,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses using the model and holder captured when the menu was clicked;
                    // dismissCard reads the holder's position only now, after yes is pressed.
                    FeedConfirmCardBinder.dismissCard(presenter, model, listener);
                }
            });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the card stays in the list.
                dialog.dismiss();
            }
        });
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
}
