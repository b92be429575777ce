/*
 * Builds an ordered list of menu action keys and shows each one as a single text row with an
 * optional left icon. The constructor seeds the list from the menu type, and addUploadActions,
 * addCameraActions and addPreviewActions append more keys, so the order of those calls sets the
 * order of the rows. getView maps each key to a label and a theme-specific drawable. getItem
 * returns the key string, so the caller can tell which row was picked. Camera rows appear only
 * when the device reports a camera.
 */
package ui.topic.list;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;

import app.endless.ThemeUtils;
import app.util.ForumUtils;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    /**
     * The constructor compares against literal strings with these same values, so editing a
     * constant's text alone changes nothing. TYPE_CAMERA and TYPE_FREE seed no actions there,
     * which leaves an empty list until an add method runs.
     */
    public static String TYPE_CAMERA = "type_camera";
    public static String TYPE_GALLERY_AND_CAMERA = "type_gallery_and_camera";

    public static String TYPE_BBCODE = "type_bbcode";

    public static String TYPE_FREE = "type_free";

    public Activity activity;

    /**
     * Read only in the constructor. "type_upload_image" is matched there too but has no constant.
     */
    public String type = "";
    public boolean removable = false;

    /**
     * Each entry is an "action_" key that getView recognises. Nothing here clears the list, so
     * calling an add method twice repeats its rows.
     */
    public ArrayList<String> actions = new ArrayList<String>();


    /**
     * Kept in the row's tag; the inflated row itself is the TextView.
     */
    public class MenuItemViewHolder {
        public TextView textView;

        public MenuItemViewHolder(TextView titleView) {
            this.textView = titleView;
        }
    }

    public MenuItemAdapter(Activity activity, String type) {
        this.removable = false;
        this.activity = activity;
        this.type = type;
        // Gallery always comes first for this type. The activity may be null, so the camera check
        // falls back to the application context.
        if ("type_gallery_and_camera".equals(type)) {
            actions.add("action_gallery");
            // fall back to the application context when no activity is attached
            Context context = this.activity;
            if ((context == null ? MelvodexApp.appContext : context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                actions.add("action_camera");
            if (removable)
                actions.add("action_remove");
        } else if ("type_bbcode".equals(this.type)) {
            actions.add("action_bbcode_image");
            actions.add("action_bbcode_url");
            actions.add("action_bbcode_code");
        } else if ("type_upload_image".equals(this.type)) {
            actions.add("action_uploadimage_as_image");
            actions.add("action_uploadimage_as_file");
        }
    }

    /**
     * Appends the camera rows first, then gallery, attachment and GIF. Example: on a device
     * without a camera and with showVideoOption true, only gallery, attach and gif are added.
     */
    public void addUploadActions(boolean showVideoOption){
        addCameraActions(showVideoOption);
        actions.add("action_gallery");
        actions.add("action_attach");
        actions.add("action_gif");
    }

    /**
     * Adds nothing on a device without a camera, and showVideoOption is then ignored. The video
     * row never appears without the photo row.
     */
    public void addCameraActions(boolean showVideoOption){
        Context context = activity;
        if ((context == null ? MelvodexApp.appContext : context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            actions.add("action_camera_photo");
            if(showVideoOption) actions.add("action_camera_video");
        }
    }

    /**
     * Always appends three rows: preview, one inline row, then delete. A true showInsertBtn adds
     * the remove-inline row and false adds the insert-inline row.
     */
    public void addPreviewActions(boolean showInsertBtn){
        actions.add("action_preview");
        if(showInsertBtn)
            actions.add("action_remove_inline");
        else
            actions.add("action_insert_inline");
        actions.add("action_delete");
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the action key string, for example "action_gallery".
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MenuItemViewHolder holder;
        if (convertView == null) {
            // The layout's root is cast straight to TextView, so R.layout.forummenuitem must have
            // a TextView as its root.
            convertView = LayoutInflater.from(activity).inflate(R.layout.forummenuitem,
                    viewGroup, false);
            holder = new MenuItemViewHolder((TextView) convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        String text = "";
        int iconId = 0;
        String currentAction = actions.get(i);

        // Keys are matched ignoring case. A key with no branch leaves the text empty and iconId at
        // 0, so no icon is set.
        if ("action_camera".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.upload_by_camera);
            // Each call passes a light drawable and its _dark counterpart, and ThemeUtils returns
            // the resource id to show.
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
        } else if ("action_camera_photo".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.upload_by_camera_photo);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
        } else if ("action_camera_video".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.upload_by_camera_video);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_video, R.drawable.camera_video_dark);
        } else if ("action_gallery".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.upload_by_gallery);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.gallery, R.drawable.gallery_dark);
        } else if ("action_remove".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.remove);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        } else if ("action_attach".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.attachment);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.newtopic_footbar_attachment, R.drawable.newtopic_footbar_attachment_dark);
        } else if ("action_bbcode_image".equalsIgnoreCase(currentAction)) {
            // BBCode rows show only their tag text. The drawable is cleared here because a
            // recycled row may still carry another action's icon, and this padding is 10 raw
            // pixels, not dp.
            holder.textView.setCompoundDrawablePadding(10);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text = " [IMG]";
            iconId = 0;
        } else if ("action_bbcode_url".equalsIgnoreCase(currentAction)) {
            holder.textView.setCompoundDrawablePadding(10);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text = " [URL]";
            iconId = 0;
        } else if ("action_bbcode_code".equalsIgnoreCase(currentAction)) {
            holder.textView.setCompoundDrawablePadding(10);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text = " [CODE]";
            iconId = 0;
        } else if ("action_uploadimage_as_image".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.optimized);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
        } else if ("action_uploadimage_as_file".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.original_size);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.asfileicon, R.drawable.asfileicon_dark);
        } else if ("action_insert_inline".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.insert_inline);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
        } else if ("action_remove_inline".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.remove_inline);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.remove_inline, R.drawable.remove_inline_dark);
        } else if ("action_preview".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.settings_showcontentpreview);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.preview_image, R.drawable.preview_image_dark);
        } else if ("action_delete".equalsIgnoreCase(currentAction)) {
            text = activity.getString(R.string.forumnavigateactivity_dlg_item_delete);
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
        } else if ("action_gif".equalsIgnoreCase(currentAction)) {
            text = "Gif";
            iconId = ThemeUtils.pickColorByTheme(activity, R.drawable.gif, R.drawable.gif_dark);
        }

        holder.textView.setText(text);
        // Icon rows get 10 dp of padding converted to pixels. Rows with iconId 0 skip this, which
        // is why the BBCode branches set their own drawable state.
        if (iconId != 0) {
            holder.textView.setCompoundDrawablePadding(ForumUtils.dpToPx(activity, 10.0F));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
        return convertView;
    }
}
