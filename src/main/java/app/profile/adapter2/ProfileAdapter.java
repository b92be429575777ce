/*
 * Fills a RecyclerView profile and settings list from a list of EntryProfileItem. getItemViewType
 * turns each item's type ordinal into an int view type. onCreateViewHolder picks one of several
 * holders and layouts for that type, and onBindViewHolder fills it from the UserSession and
 * UserStats singletons and the current theme. The holders share the adapter's items list and look
 * up the clicked item when the click happens. The listener must be a ProfileHost, because every
 * click handler casts it to reach the host fragment's handleItemClick, openProfile or
 * refreshItems.
 */
package app.profile.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.follow.FollowListActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.view.TkDividerView;
import com.melvodex.postlib.view.TtfTypeTextView;

import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumThemeHelper;
import app.core.ThemedActivity;
import app.model.link.UserStats;
import app.util.ForumUtils;
import app.endless.AdHelper;
import app.endless.ThemeUtils;
import d.b.a.p.profile.dialog.ProfileHost;
import app.feed.helper.FeedHelper;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

/**
 * Uses the raw RecyclerView.Adapter type, so each bind casts the holder to the class that
 * onCreateViewHolder made for the same view type. The two switches must stay in step, or the cast
 * throws ClassCastException.
 */
public class ProfileAdapter extends RecyclerView.Adapter {

    /**
     * Made once in the constructor from the activity's LAYOUT_INFLATER_SERVICE and used for every
     * row layout.
     */
    public LayoutInflater inflater;
    public Activity activity;
    /**
     * Public and filled by the caller; it starts empty, so getItemCount is 0 until items are
     * added. The image-text, user-info and VIP holders keep this same list reference and index
     * into it at click time, so it must match what the adapter shows.
     */
    public ArrayList<EntryProfileItem> items;
    /**
     * Passed into holders only to be cast to ProfileHost; any other implementation compiles but
     * throws ClassCastException on the first click.
     */
    public ItemClickListener listener;

    /**
     * Has no methods; it serves only as a type for the host object that the click handlers cast to
     * ProfileHost.
     */
    public interface ItemClickListener {

    }

    /**
     * The activity is kept for resources, theme checks and preferences, and the items list starts
     * empty.
     */
    public ProfileAdapter(Activity activity, ItemClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.items = new ArrayList<>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps the item's type ordinal to a view type through a fixed table, and the numbers do not
     * follow the ordinal. For example, ordinal 0 gives 27 (the VIP banner holder), ordinal 1 gives
     * 0 (user info) and ordinal 7 gives 23 (a spacer). Changing the order of the enum constants
     * changes every row's view type.
     */
    @Override
    public int getItemViewType(int position) {

        switch (items.get(position).itemType.ordinal()) {
            case 0:
                return 27;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 23;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            case 11:
                return 9;
            case 12:
                return 10;
            case 13:
                return 11;
            case 14:
                return 25;
            case 15:
                return 12;
            case 16:
                return 13;
            case 18:
                return 15;
            case 20:
                return 17;
            case 21:
                return 18;
            case 23:
                return 20;
            case 24:
                return 21;
            case 25:
                return 22;
            case 26:
                return 24;
            case 27:
                return 26;
            // Ordinals 17, 19 and 22, and any ordinal above 27, land here. View type 16 is
            // inflated as a divider row.
            default:
                return 16;
        }
    }

    /**
     * Several view types share one holder class; the bind step tells them apart by the same
     * viewType. A type not listed here returns null, so each value getItemViewType can return
     * needs a case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                // The viewType goes into the holder because its click wiring differs for types 0,
                // 1 and 2. RecyclerView reuses a holder only for rows of the same view type, so
                // that wiring always matches the row.
                return new UserInfoViewHolder(inflater.inflate(R.layout.me_item_profile_info, parent, false), items, viewType, listener);
            case 3:
                return new FollowViewHolder(inflater.inflate(R.layout.me_item_follow_layout, parent, false), listener);
            case 4:
            case 5:
            case 23:
                return new SpacerViewHolder(inflater.inflate(R.layout.me_linear, parent, false));
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 26:
                return new ImageTextViewHolder(inflater.inflate(R.layout.me_item_image_text, parent, false), items, listener);
            case 11:
            case 12:
                return new PlainTextViewHolder(inflater.inflate(R.layout.profile_item_plain_text, parent, false));
            case 15:
            case 16:
                // Divider rows build their view in code instead of inflating it, and the anonymous
                // holder adds nothing, so binding skips types 15 and 16.
                TkDividerView tkDividerView = new TkDividerView(activity);
                return new RecyclerView.ViewHolder(tkDividerView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            case 17:
                return new SectionViewHolder(inflater.inflate(R.layout.profile_item_section, parent, false));
            case 21:
                return new VersionViewHolder(inflater.inflate(R.layout.profile_item_version, parent, false));
            case 22:
                return new SilentTidViewHolder(activity, inflater.inflate(R.layout.silenttidcard_layout, parent, false));
            case 27:
                // Gets the adapter itself so the close button can change the items list and
                // refresh the whole list.
                return new VipViewHolder(inflater.inflate(R.layout.me_item_vip, parent, false), this, items, listener);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Works out the view type again from the item, not from holder.getItemViewType, so the
        // cast below depends on the item at this position keeping the type it had when the holder
        // was made.
        int itemType = getItemViewType(position);

        switch (itemType) {

            case 0:
            case 1:
            case 2:
                UserInfoViewHolder userInfoViewHolder = (UserInfoViewHolder) holder;
                // Type 2 shows the orange name, the confirmation area and a fixed description, and
                // hides the resend button. The resend button is also not wired for this type.
                if (itemType == 2) {
                    userInfoViewHolder.username.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                    userInfoViewHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    userInfoViewHolder.resendEmailLayout.setVisibility(View.GONE);
                    userInfoViewHolder.confirmDescription.setVisibility(View.VISIBLE);
                    userInfoViewHolder.confirmDescription.setText(R.string.profile_notid_detail_text);
                } else if (itemType == 1) {
                    userInfoViewHolder.username.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                    userInfoViewHolder.confirmDescription.setVisibility(View.VISIBLE);
                    userInfoViewHolder.confirmEmailLayout.setVisibility(View.VISIBLE);
                    userInfoViewHolder.resendEmailLayout.setVisibility(View.VISIBLE);
                    String confirm_description = String.format(activity.getResources().getString(R.string.me_profile_confrim_email), UserSession.getInstance().getEmail());
                    userInfoViewHolder.confirmDescription.setText(confirm_description);
                } else {
                    if (DeviceUtils.isLightTheme(activity))
                        userInfoViewHolder.username.setTextColor(activity.getResources().getColor(R.color.dark_222222));
                    else
                        userInfoViewHolder.username.setTextColor(activity.getResources().getColor(R.color.all_white));
                    userInfoViewHolder.confirmDescription.setVisibility(View.GONE);
                    userInfoViewHolder.resendEmailLayout.setVisibility(View.GONE);
                    userInfoViewHolder.confirmEmailLayout.setVisibility(View.GONE);
                }
                activity.getString(R.string.fav_guest_label).toUpperCase();
                // Type 2 always shows the built-in default avatar. Other types load the stored
                // avatar URL, with the themed default as the error image.
                if (itemType == 2) {
                    userInfoViewHolder.avatar.setImageResource(ThemeUtils.pickResByTheme(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
                } else {
                    String url = UserStats.getInstance(activity).getAvatar();
                    int errorImage = ThemeUtils.pickResByTheme(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark);
                    ForumUtils.loadImage(url, userInfoViewHolder.avatar, errorImage);
                }
                // Three cases: a logged-in session shows its username, a session that is neither
                // logged in nor in silent login shows the guest label, and a silent login that is
                // not logged in keeps the empty string.
                String username = "";
                if (UserSession.getInstance().isLoggedIn()) {
                    username = UserSession.getInstance().getUsername();
                } else if (!UserSession.getInstance().isSilentLogin()) {
                    username = activity.getString(R.string.fav_guest_label);
                }
                userInfoViewHolder.username.setText(username);
                // Type 2 hides all three badges. Otherwise each badge follows its own session
                // flag, so more than one can show at once.
                if (2 == itemType) {
                    userInfoViewHolder.vipIcon.setVisibility(View.GONE);
                    userInfoViewHolder.vipLhView.setVisibility(View.GONE);
                    userInfoViewHolder.vipPlusView.setVisibility(View.GONE);
                } else {
                    if (UserSession.getInstance().isVipLighthouse()) {
                        userInfoViewHolder.vipLhView.setVisibility(View.VISIBLE);
                    } else {
                        userInfoViewHolder.vipLhView.setVisibility(View.GONE);
                    }
                    if (UserSession.getInstance().isVip()) {
                        userInfoViewHolder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        userInfoViewHolder.vipIcon.setVisibility(View.GONE);
                    }
                    if (UserSession.getInstance().isVipPlus()) {
                        userInfoViewHolder.vipPlusView.setVisibility(View.VISIBLE);
                    } else {
                        userInfoViewHolder.vipPlusView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                // Follow View
                FollowViewHolder followViewHolder = (FollowViewHolder) holder;
                // Colors depend on the theme and on each count by itself. A count of zero greys
                // out both its number and its label, while a nonzero count uses black or white for
                // the number and grey for the label.
                UserStats userStats = UserStats.getInstance(activity);
                boolean isLight = DeviceUtils.isLightTheme(activity);

                if (isLight) {
                    if (userStats.getFollowingCount() == 0) {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followingText);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followingNumber);
                    } else {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_black, followViewHolder.followingNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followingText);
                    }
                    if (userStats.getFollowerCount() == 0) {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followerNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followerText);
                    } else {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_black, followViewHolder.followerNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followerText);
                    }
                } else {
                    if (userStats.getFollowingCount() == 0) {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followingNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followingText);
                    } else {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_white, followViewHolder.followingNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followingText);
                    }
                    if (userStats.getFollowerCount() == 0) {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followerNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followerText);
                    } else {
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_white, followViewHolder.followerNumber);
                        AnalyticsHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followerText);
                    }
                }
                // The counts go through ForumUtils.formatCount instead of being shown raw.
                followViewHolder.followerNumber.setText(ForumUtils.formatCount(userStats.getFollowerCount()));
                followViewHolder.followingNumber.setText(ForumUtils.formatCount(userStats.getFollowingCount()));
                // Each area can be tapped only while its count is above zero, so the follow list
                // never opens empty from here.
                followViewHolder.followerArea.setEnabled(userStats.getFollowerCount() > 0);
                followViewHolder.followingArea.setEnabled(userStats.getFollowingCount() > 0);

                break;
            case 4:
            case 5:
            case 23:
                SpacerViewHolder spacerViewHolder = (SpacerViewHolder) holder;
                // Heights are 10, 14 and 12 dp for types 4, 5 and 23, turned into pixels with
                // ForumUtils.dpToPx. The zero start value is never used, because only these three
                // types reach this branch.
                int height = 0;
                if (itemType == 4) {
                    height = ForumUtils.dpToPx(activity, 10.0F);
                } else if (itemType == 5) {
                    height = ForumUtils.dpToPx(activity, 14.0F);
                } else if (itemType == 23) {
                    height = ForumUtils.dpToPx(activity, 12.0F);
                }

                // Replaces the spacer's layout params each time, full width and the chosen height,
                // since one holder may serve any of the three spacer types.
                spacerViewHolder.spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 26:
                // Hides the extra text and the text switcher and shows the main label on every
                // bind, so a reused holder does not keep state from an earlier row.
                ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) holder;
                imageTextViewHolder.additionalText.setVisibility(View.GONE);
                imageTextViewHolder.imageText.setVisibility(View.VISIBLE);
                imageTextViewHolder.kinTextSwitcher.setVisibility(View.GONE);

                // Each view type in this branch has an inner case that picks a string and a light
                // or dark icon through ThemeUtils.pickResByTheme.
                int icon = 0;
                String text = "";
                switch (itemType) {
                    case 6:
                        text = activity.getString(R.string.Settings);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.ic_profile_setting, R.drawable.ic_profile_setting_dark);
                        break;
                    case 7:
                        text = activity.getString(R.string.connect_us);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.contact_us_icon, R.drawable.contact_us_dark_icon);
                        break;
                    case 8:
                        text = activity.getString(R.string.settings_vip);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.vip_icon, R.drawable.vip_dark_icon);
                        break;
                    case 9:
                        text = activity.getString(R.string.settings_pushnotifications);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.ic_profile_notification, R.drawable.ic_profile_notification_dark);
                        break;
                    case 10:
                        text = activity.getString(R.string.settings_edit_feed);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.ic_feedsetting, R.drawable.ic_feedsetting_dark);
                        break;
                    case 11:
                        text = activity.getString(R.string.edit_profile);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 13:
                        text = activity.getString(R.string.ics_slidingmenu_signout);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.sign_out_icon, R.drawable.sign_out_dark_icon);
                        break;
                    case 18:
                        text = activity.getString(R.string.my_posts);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 19:
                        text = activity.getString(R.string.my_history);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.my_history_icon, R.drawable.my_history_dark_icon);
                        break;
                    case 20:
                        text = activity.getString(R.string.my_resourse);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.my_resources_icon, R.drawable.my_resources_dark_icon);
                        break;
                    case 24:
                        text = activity.getString(R.string.tell_a_friend);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.tell_a_friend, R.drawable.tell_a_friend_dark);
                        break;
                    case 25:
                        text = activity.getString(R.string.my_groups);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.profile_icon_groups, R.drawable.profile_icon_groups_dark);
                        break;
                    case 26:
                        text = activity.getString(R.string.my_account);
                        icon = ThemeUtils.pickResByTheme(activity, R.drawable.my_account, R.drawable.my_account_dark);
                        break;
                }
                imageTextViewHolder.imageText.setText(text);
                imageTextViewHolder.icon.setImageResource(icon);
                break;
            case 11: // edit profile
            case 12: // app version
                // Only view types 11 and 12 reach this branch, so the text comes from the
                // edit-profile string or the app version text built from
                // DeviceUtils.getVersionName.
                PlainTextViewHolder plainTextViewHolder = (PlainTextViewHolder) holder;
                String textContent = "";
                switch (itemType) {
                    case 6:
                        textContent = activity.getString(R.string.Settings);
                        break;
                    case 7:
                        textContent = activity.getString(R.string.connect_us);
                        break;
                    case 8:
                        textContent = activity.getString(R.string.settings_upgrade_vip);
                        break;
                    case 11:
                        textContent = activity.getString(R.string.edit_profile);
                        break;
                    case 12:
                        textContent = activity.getString(R.string.app_version, DeviceUtils.getVersionName(activity));
                        break;
                    case 13:
                        textContent = activity.getString(R.string.ics_slidingmenu_signout);
                        break;
                }
                plainTextViewHolder.plainText.setText(textContent);
                // The lambda keeps the position from bind time, unlike the other holders, which
                // read getAdapterPosition when clicked; the row needs a rebind when items move.
                plainTextViewHolder.contentLayout.setOnClickListener(view -> onContentViewClick(view, position));
                break;
            case 17:
                // Only view type 17 reaches here, so the title is always the create-forum-group
                // section string.
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                String sectionTitle = "";
                switch (itemType) {
                    case 17:
                        sectionTitle = activity.getString(R.string.settings_create_forum_group_title);
                        break;
                }
                sectionViewHolder.sectionText.setText(sectionTitle);
                break;
            case 21:
                VersionViewHolder versionViewHolder = (VersionViewHolder) holder;
                // Passes getVersionCode's "name(code)" text into the app_version format, which is
                // not the plain version name used by type 12.
                versionViewHolder.versionText.setText(activity.getString(R.string.app_version, getVersionCode(activity)));
                break;
            case 22:
                SilentTidViewHolder tidViewHolder = (SilentTidViewHolder) holder;
                // The listener is set on each bind through a method reference and sends the tap to
                // the host fragment's openProfile.
                tidViewHolder.button.setOnClickListener(this::openProfile);
                break;
        }


    }

    /**
     * Looks up the item at the given position in items and hands it, with the view, to
     * EntryProfileFragment.handleItemClick for the host fragment.
     */
    private void onContentViewClick(View view, int position) {
        EntryProfileItem view_data = items.get(position);
        EntryProfileFragment.handleItemClick(((ProfileHost) listener).fragment, view, position, view_data);
    }

    private void openProfile(View view) {
        ((ProfileHost) listener).fragment.openProfile();
    }

    /**
     * Views for the user header: avatar, name, VIP badges and the email confirmation area.
     * onBindViewHolder sets all of their content and visibility.
     */
    public static class UserInfoViewHolder extends RecyclerView.ViewHolder {

        public View contentLayout;
        public ImageView avatar;
        public TtfTypeTextView username;
        public TtfTypeTextView confirmDescription;

        public ImageView vipIcon;
        public ImageView cameraIcon;
        public View vipLhView;
        public View vipPlusView;
        public LinearLayout confirmEmailLayout;
        public RelativeLayout resendEmailLayout;

        public UserInfoViewHolder(View itemView, ArrayList<EntryProfileItem> items, int itemType, ItemClickListener listener) {
            super(itemView);
            AdHelper.applyCardStyle(itemView.getContext(), itemView, true);

            contentLayout = itemView.findViewById(R.id.fl_content);
            avatar = (ImageView) itemView.findViewById(R.id.rv_avatar);
            cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
            username = (TtfTypeTextView) itemView.findViewById(R.id.ttv_username);
            vipIcon = (ImageView) itemView.findViewById(R.id.profile_vip);
            confirmEmailLayout = (LinearLayout) itemView.findViewById(R.id.ll_confirm_email);
            resendEmailLayout = (RelativeLayout) itemView.findViewById(R.id.ll_resend_confirm_email);
            confirmDescription = (TtfTypeTextView) itemView.findViewById(R.id.ttv_confirm_description);
            vipLhView = itemView.findViewById(R.id.profile_vip_lh);
            vipPlusView = itemView.findViewById(R.id.profile_vip_plus);


            // For type 2, the avatar tap handler is removed and the camera icon is hidden.
            // Otherwise the avatar goes through handleItemClick and the camera opens the profile.
            if (itemType == 2) {
                avatar.setOnClickListener(null);
                cameraIcon.setVisibility(View.GONE);
            } else {
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the holder is being removed or is not bound, so the
                        // tap is ignored instead of indexing items with -1.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        EntryProfileItem item = items.get(position);
                        EntryProfileFragment.handleItemClick(((ProfileHost) listener).fragment, view, position, item);
                    }
                });
                cameraIcon.setVisibility(View.VISIBLE);
                cameraIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        ((ProfileHost) listener).fragment.openProfile();
                    }
                });
                // Only type 1 gets a resend handler. It sends the confirmation mail, shows a toast
                // with the session email, and asks the fragment to rebuild its items.
                if (itemType == 1) {
                    resendEmailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FeedHelper.sendConfirmEmail(((ProfileHost) listener).fragment.activity);
                            String message = ((ProfileHost) listener).fragment.activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail());
                            Toast.makeText(((ProfileHost) listener).fragment.activity, message, Toast.LENGTH_SHORT).show();
                            ((ProfileHost) listener).fragment.refreshItems();
                        }
                    });
                }
            }
        }
    }

    /**
     * Follower and following counters. Their colors, numbers and enabled state are set in
     * onBindViewHolder, and the click handlers are set once here.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {

        public View followerArea;
        public View followingArea;
        public TextView followerNumber;
        public TextView followingNumber;
        public TextView followerText;
        public TextView followingText;

        public FollowViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            followerArea = itemView.findViewById(R.id.profile_item_follower_area);
            followingArea = itemView.findViewById(R.id.profile_item_following_area);
            followerNumber = (TextView) itemView.findViewById(R.id.profile_item_follower_number);
            followingNumber = (TextView) itemView.findViewById(R.id.profile_item_following_number);
            followerText = (TextView) itemView.findViewById(R.id.profile_item_follower_text);
            followingText = (TextView) itemView.findViewById(R.id.profile_item_following_text);

            // Each handler reads the count again from UserStats at click time and passes it with
            // the session user id to FollowListActivity.
            followingArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowListActivity.startFollowing(((ProfileHost) listener).fragment.activity, UserSession.getInstance().getUserId(), UserStats.getInstance(((ProfileHost) listener).fragment.activity).getFollowingCount());
                }
            });

            followerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowListActivity.startFollowers(((ProfileHost) listener).fragment.activity, UserSession.getInstance().getUserId(), UserStats.getInstance(((ProfileHost) listener).fragment.activity).getFollowerCount());
                }
            });


        }
    }

    /**
     * Icon-and-label row used by many view types. It also has an extra text and a text switcher,
     * which onBindViewHolder hides.
     */
    public static class ImageTextViewHolder extends RecyclerView.ViewHolder {

        public View contentLayout;
        public TextView imageText;
        public TextView additionalText;
        public ImageView icon;
        public TextSwitcher kinTextSwitcher;

        public ImageTextViewHolder(View itemView, ArrayList<EntryProfileItem> items, ItemClickListener listener) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.fl_content);
            imageText = (TextView) itemView.findViewById(R.id.profile_item_image_text);
            kinTextSwitcher = (TextSwitcher) itemView.findViewById(R.id.kin_text_switcher);
            // A TextSwitcher needs a factory before it can show text. Each made TextView gets the
            // 16-size dimension in pixels and a theme-dependent black or white color.
            kinTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(itemView.getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.tk_textsize_16));
                    textView.setTextColor(ColorUtils.getThemeColor(itemView.getContext(), R.color.text_black, R.color.text_white));
                    return textView;
                }
            });
            icon = (ImageView) itemView.findViewById(R.id.profile_item_image_text_icon);
            additionalText = (TextView) itemView.findViewById(R.id.additional_text);
            // The whole row is the tap target. The item is read from the shared list at click
            // time, so a moved row still sends its current item.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    EntryProfileItem item = items.get(position);
                    EntryProfileFragment.handleItemClick(((ProfileHost) listener).fragment, view, position, item);
                }
            });
        }
    }

    /**
     * Holds the header text for section rows. The content view is looked up but never used by the
     * adapter.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public View content;
        public TextView sectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionText = (TextView) itemView.findViewById(R.id.profile_item_section_tv);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * The click listener for this holder is set during binding, not here.
     */
    public static class PlainTextViewHolder extends RecyclerView.ViewHolder {

        public View contentLayout;
        public TextView plainText;

        public PlainTextViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.fl_content);
            plainText = (TextView) itemView.findViewById(R.id.profile_item_plain_text);
        }
    }

    /**
     * The inflated root must be a LinearLayout, both for this cast and because the bind step gives
     * the spacer LinearLayout params.
     */
    public static class SpacerViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public View spacer;

        public SpacerViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
            spacer = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Holds the version text view, filled in binding with the version name and code.
     */
    public static class VersionViewHolder extends RecyclerView.ViewHolder {

        public View content;
        public TextView versionText;

        public VersionViewHolder(View itemView) {
            super(itemView);
            versionText = (TextView) itemView.findViewById(R.id.profile_app_version);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Card with two actions. The main button is wired during binding to open the profile, and the
     * login button is wired here.
     */
    public static class SilentTidViewHolder extends RecyclerView.ViewHolder {
        public TextView button;
        public TextView loginButton;

        public SilentTidViewHolder(final Activity activity, View itemView) {
            super(itemView);
            button = (TextView) itemView.findViewById(R.id.silenttidcard_button);
            loginButton = (TextView) itemView.findViewById(R.id.tv_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the join screen with a source tag that marks this entry point and no
                    // extra arguments.
                    ObJoinActivity.launch(activity, "data_from_entry_profile_login", null);
                }
            });
        }
    }


    /**
     * Holder for the VIP banner, the view type for item ordinal 0. Its close button changes the
     * adapter's list directly.
     */
    public static class VipViewHolder extends RecyclerView.ViewHolder {

        public TextView description;
        public TextView buyButton;
        public ImageView closeButton;

        public VipViewHolder(View itemView, ProfileAdapter adapter, ArrayList<EntryProfileItem> items, ItemClickListener listener) {
            super(itemView);

            buyButton = (TextView) itemView.findViewById(R.id.buy_click);
            closeButton = (ImageView) itemView.findViewById(R.id.vip_close);
            description = (TextView) itemView.findViewById(R.id.vip_des);
            // The description is chosen once, when the holder is made, so a change in the
            // lighthouse flag shows only after the holder is made again.
            if (UserSession.getInstance().isVipLighthouse()) {
                description.setText(R.string.vip_banner_msg_for_lighthouse);
            }

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    EntryProfileItem item = items.get(position);
                    EntryProfileFragment.handleItemClick(((ProfileHost) listener).fragment, view, position, item);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the first two items are removed together with the VIP banner
                    if (adapter.items == null) adapter.items = new ArrayList<>();
                    // Always removes the first element twice, so the list must hold at least two
                    // items. With fewer, remove(0) throws IndexOutOfBoundsException.
                    adapter.items.remove(0);

                    if (adapter.items == null) adapter.items = new ArrayList<>();
                    adapter.items.remove(0);
                    // Stores the close time in milliseconds in the default shared preferences;
                    // apply writes it without blocking the click.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit();
                    editor.putLong("vip_close_time", System.currentTimeMillis()).apply();
                    // A full refresh is needed because two rows were removed at once and all later
                    // positions shift by two.
                    adapter.notifyDataSetChanged();
                    //sign vip close click into tracker
                    MelvodexTracker.getInstance().trackEvent("Profile View Close VIP");
                }
            });

            // If the context is a ThemedActivity, the buy button's state drawable uses that
            // activity's theme color; otherwise it uses ColorUtils.getDefaultColor.
            StateListDrawable buttonDrawable = itemView.getContext() instanceof ThemedActivity ? ThemeUtils.getThemedStateDrawable(itemView.getContext(), ForumThemeHelper.ThemeConfig.ThemeColors.getColor((ThemedActivity) itemView.getContext())) : ThemeUtils.getThemedStateDrawable(itemView.getContext(), ColorUtils.getDefaultColor(itemView.getContext()));

            buyButton.setBackground(buttonDrawable);
        }
    }

    /**
     * Returns an empty string for a null activity, or when the package lookup throws, since the
     * catch swallows any exception.
     */
    public static String getVersionCode(Activity activity) {
        String versionCode = "";
        if (activity == null) {
            return versionCode;
        } else {
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // Joins the version name and the integer version code, for example name "3.2" and
                // code 41 give "3.2(41)".
                versionCode = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            } catch (Exception ignored) {
            }

            return versionCode;
        }
    }
}
