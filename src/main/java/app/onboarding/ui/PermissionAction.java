/*
 * Lists upload and edit actions in a titled AlertDialog and runs the one the user picks. Callers
 * set the action keys with setActions and may register an ActionRunner to handle a key themselves
 * or an ActionChecker to block the built-in handling. They then call show. Without a runner, the
 * camera, gallery and attach keys start an image capture intent, the MediaPicker or a document
 * picker, and results return to the host activity under the request codes in the fields.
 * ActionAdapter turns each key into a row with a label and a theme-dependent icon.
 */
package app.onboarding.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;

import app.cache.ForumCookieStore;
import app.core.LogUtils;
import app.core.ToastUtils;
import app.endless.ThemeUtils;
import app.media.MediaPicker;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionAction {
   public AlertDialog dialog;
   public List<String> actions;
   public Activity host;
   /**
    * A checker whose isActive returns true makes the built-in handling of its action do nothing.
    */
   public HashMap<String, ActionChecker> actionCheckers;
   /**
    * A runner registered under a key takes over that action completely, and the built-in switch is
    * skipped for that key.
    */
   public HashMap<String, ActionRunner> actionRunners;

   /**
    * This is the gallery selection limit passed to MediaPicker. The constructor replaces it only
    * with a positive max, so a max of 0 or -5 keeps 9.
    */
   public int maxSelect = 9;
   /**
    * A value of -1 means the default request code is used: 1 for camera and 2 for gallery. The
    * attach action always uses 3.
    */
   public int cameraRequestCode = -1;
   public int galleryRequestCode = -1;

   /**
    * Passed to MediaPicker.pick. The constructor never sets it, so it stays false unless a caller
    * assigns it.
    */
   public boolean multiSelect = false;

   public PermissionAction(Activity host, int max) {
      this.host = host;
      this.actions = new ArrayList<>();
      this.actionCheckers = new HashMap<>();
      this.actionRunners = new HashMap<>();

      if (max > 0) maxSelect = max;
   }

   /**
    * Replaces the list only when ForumUtils.isArrayEmpty says the array is not empty.
    * Arrays.asList gives a fixed-size list backed by the passed array.
    */
   public PermissionAction setActions(String[] actions) {
      if (!ForumUtils.isArrayEmpty(actions)) {
         this.actions = Arrays.asList(actions);
      }
      return this;
   }

   public void show() {
      // The dialog and its adapter are built on the first call only. Later calls reshow the cached
      // dialog, so actions set afterward do not appear.
      if (dialog == null) {
         final ActionAdapter adapter = new ActionAdapter(host, actions);
         AlertDialog.Builder builder = new AlertDialog.Builder(host);
         builder.setTitle(host.getString(R.string.upload_from));
         builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // The key is read from the list the adapter captured when the dialog was built.
               String action = adapter.actions.get(which);

               if (actionRunners.containsKey(action)) {
                  actionRunners.get(action).run();

               } else {
                  // Maps the key to an internal case number by reusing which. Keys are matched
                  // case-sensitively here, unlike the label lookup in bind.
                  switch (action) {
                     case "action_bbcode_image":
                        which = 0;
                        break;
                     case "action_bbcode_url":
                        which = 1;
                        break;
                     case "action_camera_photo":
                        which = 2;
                        break;
                     case "action_gallery":
                        which = 3;
                        break;
                     case "action_attach":
                        which = 4;
                        break;
                     default:
                        which = -1;
                        break;
                  }
                  switch (which) {
                     // The two bbcode entries have no built-in behaviour, so they act only through
                     // an ActionRunner. Unknown keys become -1 and match no case.
                     case 0:
                        break;
                     case 1:
                        break;
                     case 2:
                        if (actionCheckers.containsKey("action_camera_photo") && actionCheckers.get("action_camera_photo").isActive()) {
                           // ignore current action.
                        } else {
                           // The camera writes its full-size image to the temporary photo path
                           // from ForumCookieStore, passed as a file Uri in EXTRA_OUTPUT.
                           String filePath = ForumCookieStore.getTmpPhotoPath(host);
                           Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                           intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(filePath)));
                           if (cameraRequestCode == -1) {
                              host.startActivityForResult(intent, 1);
                           } else {
                              host.startActivityForResult(intent, cameraRequestCode);
                           }
                        }
                        break;
                     case 3:
                        if (actionCheckers.containsKey("action_gallery") && actionCheckers.get("action_gallery").isActive()) {
                           // ignore current action.
                        } else {
                           try {
                              // An exception from getting or running the picker is caught and
                              // shown as a no-file-selected toast. The log line runs only after
                              // the pick call returns normally.
                              MediaPicker picker = MediaPicker.getInstance();

                              if (galleryRequestCode == -1) {
                                 picker.pick(host, 2, false, maxSelect, multiSelect);
                              } else {
                                 picker.pick(host, galleryRequestCode, false, maxSelect, multiSelect);
                              }
                              LogUtils.writeLog("upload_image", "choose forum image3", 'i');
                           } catch (Exception e) {
                              AnalyticsHelper.showToast(host, R.string.uploadattchment_nofileselection, host, Toast.LENGTH_SHORT);
                           }
                        }
                        break;
                     case 4:
                        if (actionCheckers.containsKey("action_attach") && actionCheckers.get("action_attach").isActive()) {
                           // ignore current action.
                        } else {
                           // Asks the system for any openable document of any MIME type. A launch
                           // failure, such as no app able to handle the intent, ends in a long
                           // toast.
                           Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                           i.addCategory(Intent.CATEGORY_OPENABLE);
                           i.setType("*/*");
                           try {
                              host.startActivityForResult(i, 3);
                           } catch (Exception e) {
                              ToastUtils.showLong(host, host.getString(R.string.uploadattchment_nofileselection));
                           }

                        }
                        break;
                  }
               }
            }
         });
         dialog = builder.create();
         dialog.show();

      } else {
         dialog.show();
      }
   }

   /**
    * Shows the action keys as dialog rows. Each item is the key string and each id is its
    * position.
    */
   public static class ActionAdapter extends BaseAdapter {
      public List<String> actions;
      public Activity activity;

      public ActionAdapter(Activity activity, List<String> actions) {
         this.activity = activity;
         this.actions = actions;
      }

      @Override
      public int getCount() {
         return actions.size();
      }

      @Override
      public Object getItem(int position) {
         return actions.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ItemHolder holder;
         // Rows are recycled: a new row is inflated only when no convertView is given, and its
         // ItemHolder is stored as the view tag. The layout's root must be a TextView for the cast
         // to work.
         if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.forummenuitem, parent, false);
            holder = new ItemHolder((TextView) convertView);
            convertView.setTag(holder);
         } else {
            holder = (ItemHolder) convertView.getTag();
         }

         String action = actions.get(position);
         holder.bind(action);

         return convertView;
      }

      public class ItemHolder {
         public TextView label;

         public ItemHolder(TextView label) {
            this.label = label;
         }

         /**
          * Maps an action key, ignoring case, to a label and a light or dark icon chosen by
          * ThemeUtils. An unknown key gets empty text.
          */
         public void bind(String action) {
            String text = "";
            int icon = 0;

            // action_camera and action_camera_video have labels but no case in the click switch,
            // so they do something only through an ActionRunner.
            if ("action_camera".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.upload_by_camera);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);

            } else if ("action_camera_photo".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.upload_by_camera_photo);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);

            } else if ("action_camera_video".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.upload_by_camera_video);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.camera_video, R.drawable.camera_video_dark);

            } else if ("action_gallery".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.upload_by_gallery);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.gallery, R.drawable.gallery_dark);

            } else if ("action_attach".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.attachment);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.newtopic_footbar_attachment, R.drawable.newtopic_footbar_attachment_dark);

            } else if ("action_bbcode_image".equalsIgnoreCase(action)) {
               // The bbcode rows show literal tag text with a leading space and clear any compound
               // drawable instead of setting an icon.
               text = " [IMG]";
               label.setCompoundDrawablePadding(10);
               label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else if ("action_bbcode_url".equalsIgnoreCase(action)) {
               text = " [URL]";
               label.setCompoundDrawablePadding(10);
               label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else if ("action_uploadimage_as_image".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.optimized);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);

            } else if ("action_uploadimage_as_file".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.original_size);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.asfileicon, R.drawable.asfileicon_dark);

            } else if ("action_insert_inline".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.insert_inline);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);

            } else if ("action_remove_inline".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.remove_inline);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.remove_inline, R.drawable.remove_inline_dark);

            } else if ("action_preview".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.settings_showcontentpreview);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.preview_image, R.drawable.preview_image_dark);

            } else if ("action_delete".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.forumnavigateactivity_dlg_item_delete);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);

            } else if ("action_remove_cover".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.remove_cover);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);

            } else if ("action_remove_logo".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.remove_logo);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);

            } else if ("action_remove_avatar".equalsIgnoreCase(action)) {
               text = activity.getString(R.string.remove);
               icon = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);

            }

            label.setText(text);
            // icon stays 0 for the bbcode and unknown keys, so those rows get no left drawable
            // here.
            if (icon != 0) {
               label.setCompoundDrawablePadding(10);
               label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
         }
      }
   }

   /**
    * Return true to block the built-in camera, gallery or attach handling for the key this checker
    * is registered under.
    */
   public interface ActionChecker {
      boolean isActive();
   }

   /**
    * Replaces the dialog's handling of the key this runner is registered under.
    */
   public interface ActionRunner {
      void run();
   }
}
