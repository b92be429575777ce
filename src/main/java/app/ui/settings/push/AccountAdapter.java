/*
 * Shows account settings as a list of rows, one per string key in items, such as "email" or
 * "password". getItemViewType maps each key to a type from 0 to 5. onCreateViewHolder inflates the
 * same row layout for all six types, and onBindViewHolder fills each row from UserSession and
 * UserStats. A tap goes through AccountItemClickListener to onCardAction, which passes the action,
 * the row's key and its position to the AccountActionListener. items starts empty and is filled by
 * the caller through the public field.
 */
package app.ui.settings.push;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.config.TIDSignActionType;

import app.constants.UserSession;
import app.util.ForumUtils;
import app.model.link.UserStats;
import app.core.ColorUtils;
import app.core.StringUtils;
import app.feed.card.CardActionListener;
import app.endless.ThemeUtils;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter implements CardActionListener {

    public Activity activity = null;
    /**
     * Row keys in display order. A key outside the six known ones maps to type -1.
     */
    public ArrayList<String> items = null;
    public AccountActionListener listener = null;

    public AccountAdapter(Activity activity, AccountActionListener listener) {
        this.activity = activity;
        items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Takes actions from the holders' click listeners. With no AccountActionListener set, it drops
     * them silently.
     */
    @Override
    public void onCardAction(CardActionName action, int position) {
        if (listener != null) {
            Object item = null;
            // position comes from getAdapterPosition when the click happens. An out-of-range value
            // sends a null item instead of throwing.
            if (position >= 0 && position < getItemCount())
                item = items.get(position);
            listener.onAccountAction(action, item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * The numbers run from profile_picture as 0 to personalized_ads as 5. AccountItemClickListener
     * uses the same numbers to choose its action, so changing one mapping means changing both.
     */
    @Override
    public int getItemViewType(int position) {
        int result = -1;
        String item = items.get(position);
        switch (item) {
            case "profile_picture":
                result = 0;
                break;
            case "username":
                result = 1;
                break;
            case "birth":
                result = 2;
                break;
            case "password":
                result = 3;
                break;
            case "email":
                result = 4;
                break;
            case "personalized_ads":
                result = 5;
                break;
        }
        if (result >= 0 && result <= 5)
            return result;
        else
            return -1;
    }

    /**
     * Each case casts to AccountViewHolder, which onCreateViewHolder builds for all six known
     * types.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                AccountViewHolder.bindProfilePicture((AccountViewHolder) holder);
                break;
            case 1:
                AccountViewHolder usernameHolder = (AccountViewHolder) holder;
                String username = usernameHolder.context.getString(R.string.username);
                // A stored username is shown as is. A logged-in user without one gets an empty
                // value, which bindItem hides. A guest sees the guest label.
                if (UserSession.getInstance().hasUsername())
                    username = UserSession.getInstance().getUsername();
                else if (UserSession.getInstance().isLoggedIn()) {
                    username = "";
                } else
                    username = usernameHolder.context.getString(R.string.fav_guest_label);
                usernameHolder.bindItem("", usernameHolder.context.getString(R.string.username),
                        username, false, false, false);
                break;
            case 2:
                AccountViewHolder birthdayHolder = (AccountViewHolder) holder;
                UserStats userStats = UserStats.getInstance(birthdayHolder.context);
                String birth = birthdayHolder.context.getString(R.string.date_of_birth);
                // A missing or empty birthday is replaced by the hint text, so the row never shows
                // blank.
                String birthDate = userStats.getBirthday();
                if (StringUtils.isEmpty(birthDate))
                    birthDate = birthdayHolder.context.getString(R.string.birth_tip);
                birthdayHolder.bindItem("", birth, birthDate, false, false, false);
                break;
            case 3:
                AccountViewHolder passwordHolder = (AccountViewHolder) holder;
                String pass = passwordHolder.context.getString(R.string.password);
                // The login type is stored by constant name. valueOf throws
                // IllegalArgumentException if the stored text matches no TIDSignActionType
                // constant.
                TIDSignActionType actionType = TIDSignActionType.valueOf(UserSession.getInstance().preferences.getString("tapatalkid_login_type", "SIGN_IN"));
                String passContent;
                // Social sign-in accounts that never set a password show no masked value
                if ((actionType == TIDSignActionType.FACEBOOK_CONNECT || actionType == TIDSignActionType.GOOGLE_CONNECT)
                        && UserSession.getInstance().preferences.getInt("has_password", 1) != 1)
                    passContent = "";
                else
                    passContent = "****";
                passwordHolder.bindItem("", pass, passContent, false, false, false);
                break;
            case 4:
                AccountViewHolder emailHolder = (AccountViewHolder) holder;
                String email = emailHolder.context.getString(R.string.email);
                String email_uc = UserSession.getInstance().getEmail();
                if (!UserSession.getInstance().isEmailActivated()) {
                    email_uc = email_uc + "(" + emailHolder.context.getString(R.string.inactived_descp) + ")";
                }
                emailHolder.bindItem("", email, email_uc, false, false, false);
                break;
            case 5:
                AccountViewHolder adsHolder = (AccountViewHolder) holder;
                // This is the only row that shows the switch, and its checked state mirrors the
                // session flag.
                boolean isOpen = UserSession.getInstance().isPersonalizedAdsEnabled();
                adsHolder.bindItem("", adsHolder.context.getString(R.string.personalized_ads),
                        adsHolder.context.getString(R.string.personalized_ads_summary),
                        isOpen, false,true);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // All six types share one layout. bindItem then shows or hides the avatar and the switch
        // for each row.
        switch (viewType) {
            case 3:
            case 4:
            case 5:
            case 0:
            case 1:
            case 2:
                View view = LayoutInflater.from(activity).inflate(R.layout.item_myaccount_settings,
                        parent,false);
                holder = new AccountViewHolder(view, this);
        }
        return holder;
    }


    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public Context context = null;

        public ImageView avatarView = null;
        public TextView titleView = null;
        public TextView contentView = null;
        public Switch adsSwitch = null;

        public CardActionListener listener;

        private AccountViewHolder(View itemView, CardActionListener listener) {
            super(itemView);
            this.context = itemView.getContext();
            this.avatarView = itemView.findViewById(R.id.avatar);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.adsSwitch = itemView.findViewById(R.id.switch_ads);
            // Text colours are picked for the current theme once per holder, not on each bind.
            titleView.setTextColor(ColorUtils.getColorByTheme(context, R.color.preference_title_textcolor, R.color.preference_title_textcolor_dark));
            contentView.setTextColor(ColorUtils.getColorByTheme(context, R.color.preference_summary_textcolor, R.color.preference_summary_textcolor_dark));

            this.listener = listener;
            // One click listener per holder reads the adapter position and view type when clicked,
            // so it stays correct after the holder is recycled.
            itemView.setOnClickListener(new AccountItemClickListener(this));
        }

        /**
         * The profile picture row is the only one that asks bindItem to show the avatar, loaded
         * from the URL in UserStats.
         */
        public static void bindProfilePicture(AccountViewHolder holder) {
            holder.bindItem(UserStats.getInstance(holder.itemView.getContext()).getAvatar(),
                    holder.context.getString(R.string.profile_picture),
                    holder.context.getString(R.string.update_picture), false, true, false);
        }

        /**
         * Every check sets visibility in both branches because holders are recycled. Otherwise a
         * row could keep the avatar or switch of the row bound before it.
         */
        public final void bindItem(String imgUrl, String title, String content, boolean isChecked,
                              boolean avatar, boolean aSwitch) {
            if (avatar) {
                avatarView.setVisibility(View.VISIBLE);
                int defId = ThemeUtils.pickColorByTheme(itemView.getContext(), R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark);
                ForumUtils.loadImage(imgUrl, avatarView, defId);
            } else
                avatarView.setVisibility(View.GONE);

            if (aSwitch) {
                adsSwitch.setVisibility(View.VISIBLE);
                adsSwitch.setChecked(isChecked);
            } else
                adsSwitch.setVisibility(View.GONE);

            // An empty title or content hides its TextView, so the row collapses to whatever text
            // remains.
            if (StringUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }

            if (StringUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }
        }
    }

    /**
     * item is the row's key string, or null when the position was out of range.
     */
    public interface AccountActionListener {
        void onAccountAction(CardActionName action, Object item, int position);
    }
}
