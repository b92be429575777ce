/*
 * Drives the RecyclerView of the new-group settings screen, choosing a row type from what each
 * entry of settingsItems is. Header rows show name, logo and cover from a GroupSettingsItem. The
 * color row opens a picker, and the settings row holds two membership checkboxes. Each view holder
 * casts the shared listener to GroupSettingsListener and writes choices straight into
 * NewGroupSettingsActivity fields: pickingLogo, groupColor, memberOnly and memberApprove. Header
 * taps build PermissionAction dialogs whose remove runners blank a url on the activity's
 * groupSettingsItem and refresh row 0.
 */
package app.forum.groupedit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.createforum.NewGroupSettingsActivity;
import com.syledor.tapatalkpro.forum.createforum.GroupSettingsListener;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.view.TKAvatarImageView;

import app.base.BaseActivity2;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.feed.card.BaseItemAdapter;
import app.onboarding.ui.PermissionAction;
import app.util.ForumUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Settings list for a new group. settingsItems holds a GroupSettingsItem header and the marker strings
 * "color" and "settings". The base class receives a null list, so size and types come from settingsItems
 * alone.
 */
public class GroupSettingsAdapter extends BaseItemAdapter {

    /**
     * The constructor replaces this with the caller's list by reference. Later edits to that list
     * change what the adapter reports, and they appear once the adapter is notified.
     */
    public ArrayList settingsItems = new ArrayList();
    public Activity hostActivity;
    /**
     * Holds the last hex string picked in the color row. It is read back to preselect the picker;
     * when it is empty, the theme default is used.
     */
    public String selectedColor;
    /**
     * Passed to every view holder, and each one casts it to GroupSettingsListener inside its
     * handlers.
     */
    public ItemActionListener listener;

    public GroupSettingsAdapter(Activity activity, ArrayList items, ItemActionListener listener) {
        super(activity, null);
        this.hostActivity = activity;
        this.settingsItems = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return settingsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps entries to view types: a GroupSettingsItem gives 1, the string "color" gives 2 and
        // "settings" gives 3. For example, the list [item, "color", "settings"] yields types 1, 2,
        // 3. Any other entry is left to the base class.
        if(settingsItems.get(position) instanceof GroupSettingsItem){
            return 1;
        }
        if("color".equals(settingsItems.get(position))){
            return 2;
        }
        if("settings".equals(settingsItems.get(position))){
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first for every row. Only type 1 is bound further here, from the
        // GroupSettingsItem at the same position.
        super.onBindViewHolder(holder, position);
        if (1 == getItemViewType(position)) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            GroupSettingsItem newGroupSettingsItem = (GroupSettingsItem) this.settingsItems.get(position);

            headerViewHolder.groupName.setText(newGroupSettingsItem.title);

            // logoUrl fills the wide background image. When it is empty, both the resource and the
            // drawable are cleared, so a recycled holder does not keep an earlier picture.
            if (!StringUtils.isEmpty(newGroupSettingsItem.logoUrl)) {
                ForumUtils.loadImageSimple(newGroupSettingsItem.logoUrl, headerViewHolder.homeBackground, 0);
            } else {
                headerViewHolder.homeBackground.setImageResource(android.R.color.transparent);
                headerViewHolder.homeBackground.setImageDrawable(null);
            }

            // coverUrl drives the round avatar. With a url, the edit badge shows and the camera
            // icon hides. Without one it is the reverse, and the avatar drawable is cleared.
            if (!StringUtils.isEmpty(newGroupSettingsItem.coverUrl)) {
                headerViewHolder.editLogo.setVisibility(View.VISIBLE);
                headerViewHolder.cameraIcon.setVisibility(View.GONE);
                ForumUtils.loadImageWithFallback(newGroupSettingsItem.title, newGroupSettingsItem.coverUrl, headerViewHolder.avatar, 0);
            } else {
                headerViewHolder.editLogo.setVisibility(View.GONE);
                headerViewHolder.cameraIcon.setVisibility(View.VISIBLE);
                headerViewHolder.avatar.setImageDrawable(null);
            }
            // The label text follows logoUrl, the same field as the background image. It reads
            // edit_cover_photo when logoUrl is set and add_cover_photo when it is not.
            if (!StringUtils.isEmpty(newGroupSettingsItem.logoUrl)) {
                headerViewHolder.coverText.setText(headerViewHolder.context.getString(R.string.edit_cover_photo));
            } else {
                headerViewHolder.coverText.setText(headerViewHolder.context.getString(R.string.add_cover_photo));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These view type numbers must match getItemViewType, and unknown types fall to the base
        // class. The color holder also gets this adapter so it can store selectedColor.
        if (1 == viewType) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_header_lay, parent, false), listener);
        }
        if (2 == viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_color_vh, parent, false), this, listener);
        }
        if (3 == viewType) {
            return new SettingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_settings_vh, parent, false), listener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Header row. listener must be a GroupSettingsListener, because the
     * click handlers cast it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView homeBackground;
        public ImageView homeCover;
        public TKAvatarImageView avatar;
        public ImageView cameraIcon;
        public ImageView editLogo;
        public TextView groupName;
        public TextView coverText;

        public HeaderViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);

            context = itemView.getContext();
            this.homeBackground = itemView.findViewById(R.id.iv_homebg);
            this.homeCover = itemView.findViewById(R.id.iv_homecover);
            this.avatar = itemView.findViewById(R.id.forum_icon);
            this.cameraIcon = itemView.findViewById(R.id.camera);
            this.editLogo = itemView.findViewById(R.id.edit_logo);
            this.groupName = itemView.findViewById(R.id.group_name);
            this.coverText = itemView.findViewById(R.id.cover_txt);

            // The avatar gets a white background, which is what shows when its drawable has been
            // cleared for an empty coverUrl.
            avatar.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.all_white));
            // Each avatar tap sets pickingLogo to true. It then builds a new PermissionAction on
            // logoActionDialog, replacing any earlier one, so checkers and runners never pile up
            // across taps. Camera and gallery get request codes 1012 and 1022.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupSettingsListener settingsListener = (GroupSettingsListener) listener;
                    MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step2 Click", "Type", "Logo");
                    settingsListener.activity.pickingLogo = true;
                    NotEmptyLogoCheck logoCheck = new NotEmptyLogoCheck(settingsListener);
                    RemoveLogoAction removeLogoAction = new RemoveLogoAction(settingsListener);
                    NewGroupSettingsActivity settingsActivity = settingsListener.activity;
                    settingsActivity.logoActionDialog = new PermissionAction(settingsActivity.activity, 1);
                    PermissionAction logoActions = settingsActivity.logoActionDialog;
                    logoActions.cameraRequestCode = 1012;
                    logoActions.galleryRequestCode = 1022;
                    // The remove entry is offered only when coverUrl is non-empty, the field the
                    // avatar image is drawn from. Camera and gallery are always held back by the
                    // storage-permission check while that permission is missing.
                    if (StringUtils.isEmpty(settingsActivity.groupSettingsItem.coverUrl)) {
                        settingsActivity.logoActionDialog.setActions(new String[]{"action_camera_photo", "action_gallery"});
                        settingsActivity.logoActionDialog.actionCheckers.put("action_camera_photo", logoCheck);
                        settingsActivity.logoActionDialog.actionCheckers.put("action_gallery", logoCheck);
                    } else {
                        settingsActivity.logoActionDialog.setActions(new String[]{"action_camera_photo", "action_gallery", "action_remove_logo"});
                        settingsActivity.logoActionDialog.actionCheckers.put("action_camera_photo", logoCheck);
                        settingsActivity.logoActionDialog.actionCheckers.put("action_gallery", logoCheck);
                        settingsActivity.logoActionDialog.actionRunners.put("action_remove_logo", removeLogoAction);
                    }
                    settingsActivity.logoActionDialog.show();
                }
            });
            // The cover label mirrors the avatar flow. It sets pickingLogo to false, uses request
            // codes 1011 and 1021, and stores the new dialog in coverActionDialog.
            coverText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupSettingsListener settingsListener = (GroupSettingsListener) listener;
                    MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step2 Click", "Type", "Cover");
                    settingsListener.activity.pickingLogo = false;
                    NotEmptyCoverCheck coverCheck = new NotEmptyCoverCheck(settingsListener);
                    RemoveCoverAction removeCoverAction = new RemoveCoverAction(settingsListener);
                    NewGroupSettingsActivity settingsActivity = settingsListener.activity;
                    settingsActivity.coverActionDialog = new PermissionAction(settingsActivity.activity, 1);
                    PermissionAction coverActions = settingsActivity.coverActionDialog;
                    coverActions.cameraRequestCode = 1011;
                    coverActions.galleryRequestCode = 1021;
                    // Here the remove entry depends on logoUrl, the field that the background
                    // image and this label follow. Remove runs RemoveCoverAction, which blanks
                    // logoUrl.
                    if (StringUtils.isEmpty(settingsActivity.groupSettingsItem.logoUrl)) {
                        settingsActivity.coverActionDialog.setActions(new String[]{"action_camera_photo", "action_gallery"});
                        settingsActivity.coverActionDialog.actionCheckers.put("action_camera_photo", coverCheck);
                        settingsActivity.coverActionDialog.actionCheckers.put("action_gallery", coverCheck);
                        settingsActivity.coverActionDialog.actionCheckers.put("action_gallery", coverCheck);
                    } else {
                        settingsActivity.coverActionDialog.setActions(new String[]{"action_camera_photo", "action_gallery", "action_remove_cover"});
                        settingsActivity.coverActionDialog.actionCheckers.put("action_camera_photo", coverCheck);
                        settingsActivity.coverActionDialog.actionCheckers.put("action_gallery", coverCheck);
                        settingsActivity.coverActionDialog.actionCheckers.put("action_gallery", coverCheck);
                        settingsActivity.coverActionDialog.actionRunners.put("action_remove_cover", removeCoverAction);
                    }
                    settingsActivity.coverActionDialog.show();
                }
            });
        }
    }

    /**
     * Color row: a picked color is stored both in the adapter's selectedColor and in the
     * activity's groupColor.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        /**
         * The adapter is held weakly. Each use checks get() for null, and a cleared reference only
         * skips the selectedColor update.
         */
        public WeakReference<GroupSettingsAdapter> adapterRef;
        public View view;
        public ImageView chooseColor;
        public Context context;

        public ColorViewHolder(View itemView, GroupSettingsAdapter groupSettingsAdapter, ItemActionListener listener) {
            super(itemView);

            this.view = itemView;
            this.context = itemView.getContext();
            adapterRef = new WeakReference<>(groupSettingsAdapter);
            chooseColor = itemView.findViewById(R.id.choose_color);

            chooseColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context,
                            new ColorPickerDialog.ColorPickerCallback() {
                                @Override
                                public void onColorItemPicked(int position, Integer colorHexNo, String colorHex) {
                                    if(adapterRef.get() != null){
                                        adapterRef.get().selectedColor = colorHex;
                                    }
                                    chooseColor.setBackgroundColor(colorHexNo);
                                    GroupSettingsListener settingsListener = (GroupSettingsListener) listener;
                                    MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step2 Click", "Type", "Color");
                                    settingsListener.activity.groupColor = colorHex;
                                }

                                @Override
                                public void onColorPicked(Integer hex, String color) {
                                }
                            }
                    );
                    String color = "";
                    if(adapterRef.get() != null){
                        color = adapterRef.get().selectedColor;
                    }
                    // When nothing is stored yet, the theme default is masked to its low 24 bits
                    // and formatted as six lowercase hex digits. For example, 0xFF3A7BD5 becomes
                    // "#3a7bd5". The row's context must be a BaseActivity2, or this cast throws
                    // ClassCastException on the tap.
                    colorPickerDialog.show((StringUtils.isEmpty(color)) ? String.format("#%06x", 0xFFFFFF & ForumThemeHelper.ThemeColors.instance.getDefaultColor((BaseActivity2) context)) : color, false);
                }
            });
        }
    }

    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        public CheckBox memberOnlyRadio;
        public CheckBox memberApproveRadio;

        /**
         * Each checkbox change is tracked and written straight to the activity's memberOnly or
         * memberApprove flag, with the new checked state.
         */
        public SettingsViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            memberOnlyRadio = itemView.findViewById(R.id.member_only_radio);
            memberApproveRadio = itemView.findViewById(R.id.member_approve_radio);

            memberOnlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GroupSettingsListener settingsListener = (GroupSettingsListener) listener;
                    MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step2 Click", "Type", "OnlyMember");
                    settingsListener.activity.memberOnly = isChecked;
                }
            });
            memberApproveRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GroupSettingsListener settingsListener = (GroupSettingsListener) listener;
                    MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step2 Click", "Type", "Approval");
                    settingsListener.activity.memberApprove = isChecked;
                }
            });
        }
    }

    /**
     * Mutable header model read by onBindViewHolder. The remove runners blank its logoUrl or
     * coverUrl to an empty string and then refresh row 0, so the header rebinds from it.
     */
    public static class GroupSettingsItem{
        public GroupSettingsItem(String title){
            this.title = title;
        }

        public String coverUrl;
        public String logoUrl;
        public String title;
    }

    /**
     * Marker interface with no methods. Every holder casts it to GroupSettingsListener, so any
     * other implementation throws ClassCastException on the first tap or check change.
     */
    public interface ItemActionListener {}
}
