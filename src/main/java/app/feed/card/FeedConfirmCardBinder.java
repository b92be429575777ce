/*
 * Binds the feed's account and forum status cards. bindCard fills a ConfirmCardViewHolder for an
 * action type string (registration, email or profile confirmation, banned, pending, inactive) and
 * wires its buttons to tracking events and follow-up screens. The more icon opens a confirmation
 * dialog whose positive button hands the type and row position to CardCloseListener. The static
 * dismissCard is called by the recommended-user card listeners. It records when the card was
 * dismissed, clears its cached data and removes the row through the FeedCardAdapter given at
 * construction.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;

import app.constants.UserSession;
import app.util.ForumUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.core.ThemeConfig;
import app.util2.AnalyticsHelper;
import app.base.BaseActivity2;
import app.feed.cards.RecommendPersonHolder;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedConfirmCardBinder {
    public ForumStatus forumStatus;
    /**
     * Host used to start screens, build dialogs, show toasts and open the default preferences; the
     * recommend card listeners read it too.
     */
    public Activity activity;
    /**
     * Adapter whose removeItemAt drops a card row when dismissCard runs.
     */
    public FeedCardAdapter callback;

    /**
     * Only the adapter and activity are kept; the data list argument is not stored.
     */
    public FeedConfirmCardBinder(Activity activity, List data, FeedCardAdapter callback) {
        new ArrayList<>();
        this.callback = callback;
        this.activity = activity;
        DeviceUtils.isLightTheme(activity);
    }



    /**
     * Holders are recycled, so every view whose visibility depends on the type is set here on each
     * bind. The primary, more and login click listeners are replaced on every bind and capture
     * this call's actionType.
     */
    public void bindCard( ConfirmCardViewHolder holder, String actionType) {

        // Reset to hidden first: only registration shows the login row again and only
        // confirm_email shows the secondary button, so leftovers from an earlier type never stay
        // visible.
        holder.secondaryButton.setVisibility(View.GONE);
        holder.loginLayout.setVisibility(View.GONE);

        // Each case sets icon, text, title and usually the button label. An unrecognised type
        // changes nothing past the two resets above, so the holder keeps whatever an earlier bind
        // put there.
        switch (actionType) {
            case "registration":
                holder.cardIcon.setImageResource(R.drawable.sign_in_logo_mini);
                holder.cardText.setText(R.string.sign_up_content);
                holder.title.setText(R.string.sign_up_for_melvodex);
                holder.primaryButton.setText(R.string.onboarding_signup);

                // The themed button background and accent login text need a BaseActivity2 context;
                // with any other context the layout's own colours stay.
                if (holder.primaryButton.getContext() instanceof BaseActivity2) {
                    BaseActivity2 appCompatActivity = (BaseActivity2) holder.primaryButton.getContext();
                    holder.primaryButton.setBackground(ThemeUtils.getThemedStateDrawable(appCompatActivity,
                        ThemeConfig.Holder.INSTANCE.getAccentColor(appCompatActivity)));
                    holder.loginText.setTextColor(ThemeConfig.Holder.INSTANCE.getAccentColor(appCompatActivity));
                }

                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                // The login row is made visible only in this case; its click handler below also
                // acts only for registration.
                holder.loginLayout.setVisibility(View.VISIBLE);
                break;
            case "confirm_email":
                holder.cardIcon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.cardText.setText(R.string.feed_card_text_confirm_email);
                holder.title.setText(R.string.feed_card_title_confirm_email);
                holder.primaryButton.setText(R.string.sso_status_action_confirm_melvodex_email);
                // Confirm email is the only card with two buttons: primary resends the activation
                // code, secondary opens the email update screen.
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            case "confirm_profile":
                holder.cardIcon.setImageResource(R.drawable.feed_card_icon_register_tid);
                holder.cardText.setText(R.string.feed_card_text_register);
                holder.title.setText(R.string.feed_card_title_register_melvodex);
                holder.primaryButton.setText(R.string.onboarding_signup);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            case "banned":
                holder.cardIcon.setImageResource(R.drawable.feed_card_icon_banned);
                holder.cardText.setText(R.string.feed_card_text_forum_banned);
                holder.title.setText(R.string.feed_card_title_forum_banned);
                // INVISIBLE hides the menu icon but still reserves its space, unlike GONE. Status
                // cards such as this one have no buttons and no menu.
                holder.moreIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case "unapproved":
            // Both pending states share one card.
            case "validating":
                holder.cardIcon.setImageResource(R.drawable.feed_card_icon_pending);
                holder.cardText.setText(R.string.feed_card_text_forum_pending);
                holder.title.setText(R.string.feed_card_title_forum_pending);
                holder.moreIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case "inactive":
                // Inactive reuses the confirm email icon and title but has its own text and shows
                // no buttons.
                holder.cardIcon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.cardText.setText(R.string.feed_card_text_forum_confirm);
                holder.title.setText(R.string.feed_card_title_confirm_email);
                holder.moreIcon.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }




        // Dispatches on the type captured at bind time. The banned, pending and inactive types
        // have no branch here, and their button layout is hidden anyway.
        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (actionType) {
                    case "registration":
                        MelvodexTracker.getInstance().trackFeedCardView("SignUp", "Button");
                        ObJoinActivity.launch(activity, "data_from_entry_profile", null);
                        break;

                    case "confirm_email":
                        MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button");
                        // Requests a new activation code, posts an app message and shows a toast
                        // holding the session's email address.
                        FeedHelper.resendActivationCode(activity);
                        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_email");
                        Toast.makeText(activity, activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                        break;

                    case "confirm_profile":
                        MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button");
                        // Opens the avatar upload screen with the is_confirm_userinfo extra set to
                        // true.
                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                        intent.putExtra("is_confirm_userinfo", true);
                        activity.startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });

        // Only confirm_email wires the secondary button. For every other type it was set to GONE
        // above, so a listener left from an earlier bind cannot be clicked.
        if ("confirm_email".equals(actionType)) {
            holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MelvodexTracker.getInstance().trackFeedCardView("Confirm", "Button");
                    UpdateTTIDPwdEmailActivity.launch(activity, 3);
                }
            });
        }

        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking source is SignUp for registration and Confirm for every other type.
                String source = actionType.equals("registration") ? "SignUp" : "Confirm";
                MelvodexTracker.getInstance().trackFeedCardView(source, "More");
                // The position is read when the icon is clicked, not at bind time, so it matches
                // the row even after items above it were added or removed.
                dismissCardWithDialog(actionType, holder.getAdapterPosition());
            }
        });


        holder.loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registration opens the join screen, using the login entry source rather
                // than the sign-up one used by the primary button.
                if ("registration".equals(actionType)) {
                    ObJoinActivity.launch(activity, "data_from_entry_profile_login", null);
                }
            }
        });
    }

    /**
     * Shows a yes/cancel dialog titled showless. Closing the card is left to CardCloseListener,
     * which gets this binder, the type, the position and null as its last argument.
     */
    private void dismissCardWithDialog(String actionType, int adapterPosition) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.showless);
        builder.setPositiveButton(R.string.yes, new CardCloseListener(this, actionType, adapterPosition, null));
        builder.setNegativeButton(R.string.cancel, new EmptyClickListener(this));
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Looks up the card's child views once per inflated item so that bindCard can update them on
     * each rebind without searching again.
     */
    public static class ConfirmCardViewHolder extends RecyclerView.ViewHolder {
        public View moreIcon;
        public TextView title;
        public ImageView cardIcon;
        public TextView cardText;
        public View buttonLayout;
        public TextView primaryButton;
        public TextView secondaryButton;
        public RelativeLayout loginLayout;
        public TextView loginText;



        public ConfirmCardViewHolder(View v) {
            super(v);
            // The title and more icon use the trending group ids, so the card layout must contain
            // those ids as well as the feed_confirm_card ones.
            moreIcon =  v.findViewById(R.id.google_trending_group_moreaction_icon);
            title = (TextView) v.findViewById(R.id.google_trending_group_title);
            cardIcon = v.findViewById(R.id.feed_confirm_card_icon);
            cardText = v.findViewById(R.id.feed_confirm_card_text);
            buttonLayout = v.findViewById(R.id.feed_confirm_card_btn_layout);
            primaryButton = v.findViewById(R.id.feed_confirm_card_button);
            secondaryButton = v.findViewById(R.id.feed_confirm_card_another_button);
            loginLayout = v.findViewById(R.id.login_layout);
            loginText = v.findViewById(R.id.tv_login);
        }
    }

    /**
     * Hides a recommended-user card. When a model is given, it stamps the current time under a key
     * made from the show prefix and the model's forum id, then clears that card's cached
     * recommendation data. The row is removed whether or not the model is null.
     */
    public static void dismissCard(FeedConfirmCardBinder presenter,
        FeedRecommendDataModel model, RecommendPersonHolder listener) {
        if (model != null) {
            String id = model.getForumID();
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(presenter.activity);
            final SharedPreferences.Editor editor = preferences.edit();
            // One timestamp key per forum id, so dismissing one forum's card does not affect the
            // stamp of another.
            final String showKey = AnalyticsHelper.concatStrStr("show_feed_recommend_user_card", id);
            AnalyticsHelper.putCurrentTime(editor, showKey);

            final String cacheKey;
            // An empty forum id gets a key from buildUniqueKey with the same prefix; otherwise the
            // id is part of the cache key, so each forum's cached list is cleared on its own.
            if (StringUtils.isEmpty(id)) {
                cacheKey = Analytics.buildUniqueKey(presenter.activity,
                    "feedlist_recommend_user_data_cache_key660");
            } else {
                cacheKey = Analytics.buildCacheKey(presenter.activity,
                    "feedlist_recommend_user_data_cache_key660", id);
            }
            Analytics.clearCacheEntry(presenter.activity, cacheKey);
        }
        // Uses the holder's current adapter position, so the removal follows any shifts since the
        // card was bound.
        presenter.callback.removeItemAt(listener.getAdapterPosition());
    }
}
