/*
 * Edits one group, working from the forum status cached for the id in the intent. It shows the
 * group's current values on six option rows and requests the group's settings on an io thread,
 * handing them to GroupSettingsSubscriber. A tap on a row goes through getUpdateField: image rows
 * open a picker whose result is uploaded in onActivityResult, the colour row opens a colour
 * picker, and the text rows open an edit dialog. forumInfo is the same object as the status's
 * forum, so a change made to it is what showForumInfo then displays. Deleting goes through
 * onActionClick and then RemoveGroupHandler.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import app.base.BaseActivity2;
import app.core.ForumManager;
import app.core.ForumThemeHelper;
import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.feed.forum.ForumDescriptionRequest;
import app.feed.query.AppContextHolder;
import app.feed.query.ForumSettingsRequestAction;
import app.forum.groupedit.ColorChangeCallback;
import app.forum.groupedit.ColorPickerDialog;
import app.forum.groupedit.GroupDeleteListener;
import app.forum.groupedit.GroupEditListener;
import app.forum.groupedit.GroupSettingsSubscriber;
import app.forum.groupedit.ImageUploader;
import app.forum.groupedit.ManageGroupClickListener;
import app.forum.groupedit.ManageGroupDismissListener;
import app.forum.groupedit.RemoveResultSubscriber;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits a group the user administers: logo, cover, name, description, colour and welcome message,
 * each saved on its own through forum/update. Admins allowed to may also delete the group.
 */
public class ManageGroupActivity extends BaseActivity2 {

    /**
     * Request codes for the image picker. onActivityResult uses them to tell a logo pick from a
     * cover pick and ignores any other code.
     */
    public static final int REQUEST_PICK_LOGO = 1031;
    public static final int REQUEST_PICK_COVER = 1032;

    public MelvodexForum forumInfo;
    public ImageUploader groupInfoUpdater;
    public View deleteGroupButton;
    public View loadingView;
    /**
     * While false, onActionClick returns without showing the confirmation.
     */
    public boolean canDeleteGroup = false;

    public ForumUpdateOption logoOption;
    public ForumUpdateOption coverOption;
    public ForumUpdateOption nameOption;
    public ForumUpdateOption descriptionOption;
    public ForumUpdateOption colorOption;
    public ForumUpdateOption welcomeOption;

    public static void start(Activity activity, int forumId) {
        Intent intent = new Intent(activity, ManageGroupActivity.class);
        intent.putExtra("forumid", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_group_lay);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.group_setting);
        }
        // forumId, forumStatus and forum are inherited fields, filled here from the intent and the
        // status cache. A missing extra gives id 0.
        forumId = getIntent().getIntExtra("forumid", 0);
        forumStatus = ForumManager.instance.getCachedStatus(forumId);
        // Without a loaded forum there is nothing to edit.
        if (forumStatus == null || forumStatus.melvodexForum == null) {
            finish();
            return;
        }
        forum = forumStatus.melvodexForum;
        forumInfo = forum;
        // Built once the status is known. Image uploads and the removal result handling both use
        // this same instance.
        groupInfoUpdater = new ImageUploader(this, forumStatus);

        loadingView = findViewById(R.id.manage_group_loading);
        deleteGroupButton = findViewById(R.id.delete_group_button);
        deleteGroupButton.setBackground(ForumThemeHelper.ThemeConfig.INSTANCE.createStateDrawable(this, false));
        deleteGroupButton.setOnClickListener(new ManageGroupClickListener(this));

        logoOption = bindOption(R.id.group_logo_option);
        coverOption = bindOption(R.id.group_cover_option);
        nameOption = bindOption(R.id.group_name_option);
        descriptionOption = bindOption(R.id.group_description_option);
        colorOption = bindOption(R.id.group_color_option);
        welcomeOption = bindOption(R.id.group_welcome_option);
        // Shows the cached values at once. onLoadFinished shows them again when loading ends.
        showForumInfo();

        // Bound to the lifecycle, so a result that arrives after the screen has closed is not
        // delivered.
        Observable.create(new ForumSettingsRequestAction(new AppContextHolder(this), forumStatus.getForumId()), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new GroupSettingsSubscriber(this));
    }

    public final ForumUpdateOption bindOption(int id) {
        ForumUpdateOption option = findViewById(id);
        // Every row routes its click to editOption, which works out from the row's identity what
        // to edit.
        option.optionClickListener = new ForumUpdateOption.OnOptionClickListener() {
            @Override
            public void onOptionClick(ForumUpdateOption clicked) {
                editOption(clicked);
            }
        };
        return option;
    }

    /** Shows the current values of forumInfo on the option rows. */
    public final void showForumInfo() {
        nameOption.setDescription(forumInfo.getName());
        descriptionOption.setDescription(forumInfo.getDescription());
        welcomeOption.setDescription(forumInfo.getWelcomeMessage());
        colorOption.setDescription(forumInfo.getColor());
        try {
            // An empty colour leaves the icon background unchanged. A value that Color.parseColor
            // rejects, such as "blue-ish", is skipped by the catch and only shown as text.
            if (!StringUtils.isEmpty(forumInfo.getColor())) {
                colorOption.setIconBackgroundColor(Color.parseColor(forumInfo.getColor()));
            }
        } catch (IllegalArgumentException e) {
            // not a colour the platform can parse
        }
        logoOption.setDescription(getString(R.string.edit_group_logo));
        // The cover row offers to add a photo while no header image URL is set, and to edit it
        // otherwise.
        coverOption.setDescription(getString(StringUtils.isEmpty(forumInfo.getHeaderImgUrl()) ? R.string.add_cover_photo : R.string.edit_cover_photo));
    }

    /** The forum/update field an option edits. */
    public int getUpdateField(ForumUpdateOption option) {
        // Rows are told apart by identity. Any row not listed, which here leaves the logo row,
        // maps to the avatar type.
        if (option == nameOption) return ImageUploader.FIELD_GROUP_NAME;
        if (option == descriptionOption) return ImageUploader.FIELD_GROUP_DESCRIPTION;
        if (option == colorOption) return ImageUploader.FIELD_GROUP_COLOR;
        if (option == welcomeOption) return ImageUploader.FIELD_WELCOME_MESSAGE;
        if (option == coverOption) return ImageUploader.IMG_TYPE_COVER_PHOTO;
        return ImageUploader.IMG_TYPE_AVATAR;
    }

    /**
     * Static form of getUpdateField for callers that hold the activity.
     */
    public static int getOptionType(ManageGroupActivity activity, ForumUpdateOption option) {
        return activity.getUpdateField(option);
    }

    public final void editOption(ForumUpdateOption option) {
        int field = getUpdateField(option);
        // Logo and cover open the system content picker for images. The request code tells
        // onActivityResult which of the two it was.
        if (field == ImageUploader.IMG_TYPE_AVATAR || field == ImageUploader.IMG_TYPE_COVER_PHOTO) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, field == ImageUploader.IMG_TYPE_COVER_PHOTO ? REQUEST_PICK_COVER : REQUEST_PICK_LOGO);
        } else if (field == ImageUploader.FIELD_GROUP_COLOR) {
            // The picker starts from the current colour, and ColorChangeCallback receives the
            // chosen one.
            new ColorPickerDialog(this, new ColorChangeCallback(this, option)).show(forumInfo.getColor(), true);
        } else {
            EditText text = new EditText(this);
            // The edit box starts from the current name, description or welcome message; the
            // welcome message is the fallback for any other field.
            String current = field == ImageUploader.FIELD_GROUP_NAME ? forumInfo.getName()
                    : field == ImageUploader.FIELD_GROUP_DESCRIPTION ? forumInfo.getDescription() : forumInfo.getWelcomeMessage();
            text.setText(current);
            new AlertDialog.Builder(this)
                    .setTitle(field == ImageUploader.FIELD_WELCOME_MESSAGE ? R.string.edit_welcome_message
                            : field == ImageUploader.FIELD_GROUP_NAME ? R.string.group_name_tip : R.string.forum_description)
                    .setView(text)
                    .setPositiveButton(R.string.ok, new GroupEditListener(this, option, text))
                    .setNegativeButton(R.string.cancel, new ManageGroupDismissListener(this))
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns a content URI for one of the two request codes goes
        // on; cancelled picks end here.
        if ((requestCode != REQUEST_PICK_LOGO && requestCode != REQUEST_PICK_COVER) || resultCode != RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        final boolean cover = requestCode == REQUEST_PICK_COVER;
        Uri uri = data.getData();
        // The upload's message is the new image URL on success and the error text on failure.
        groupInfoUpdater.uploadImage(uri, ImageUploader.ImageField.forType(cover ? ImageUploader.IMG_TYPE_COVER_PHOTO : ImageUploader.IMG_TYPE_AVATAR),
                new ImageUploader.ResultListener() {
                    @Override
                    public void onResult(boolean success, String message) {
                        if (!success) {
                            ToastUtils.showShort(ManageGroupActivity.this, message);
                            return;
                        }
                        if (cover) {
                            forumInfo.setHeaderImgUrl(message);
                        } else {
                            forumInfo.setIconUrl(message);
                        }
                        // The changed forum is passed to the forum manager's updateForum before
                        // the rows are shown again.
                        app.util.ForumManager.Holder.INSTANCE.updateForum(forumInfo);
                        showForumInfo();
                    }
                });
    }

    /**
     * Hides the loading view and shows the forum values again.
     */
    public static void onLoadFinished(ManageGroupActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.showForumInfo();
    }

    /** The delete button: asks first, then sends the removal. */
    public static void onActionClick(final ManageGroupActivity activity) {
        // Without delete rights the click does nothing, not even the confirmation dialog.
        if (!activity.canDeleteGroup) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_group)
                .setMessage(R.string.delete_group_confirm)
                .setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The removal starts only after the user confirms.
                        new RemoveGroupHandler(activity).remove();
                    }
                })
                .setNegativeButton(R.string.no, new ManageGroupDismissListener(activity))
                .show();
    }

    /**
     * Sends forum/update with remove=1. The server answers data.remove with result, and status
     * "pending" when the removal waits for review.
     */
    public static class RemoveGroupHandler {

        /**
         * Of the uploader's marker type, which is the type RemoveResultSubscriber is given here.
         */
        public interface RemoveResultCallback extends ImageUploader.UpdateCallbackMarker {
            void onRemoveResult(boolean success, boolean pending, String error);
        }

        public final ManageGroupActivity activity;

        public RemoveGroupHandler(ManageGroupActivity activity) {
            this.activity = activity;
        }

        public void remove() {
            // The cancelable progress dialog is handed to RemoveResultSubscriber together with the
            // callback.
            final ProgressDialogHelper progress = new ProgressDialogHelper(activity, R.string.tapatalkid_progressbar);
            progress.showCancelable();
            // Runs on an io thread, reports on the main thread and is bound to the activity's
            // lifecycle.
            new ForumDescriptionRequest(activity).updateForum(activity.forumStatus.getForumId(), "remove", "1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(new RemoveResultSubscriber(activity.groupInfoUpdater, progress, new RemoveResultCallback() {
                        @Override
                        public void onRemoveResult(boolean success, boolean pending, String error) {
                            // On failure, the server's error text is shown, or a generic message
                            // when that text is empty.
                            if (!success) {
                                ToastUtils.showShort(activity, StringUtils.isEmpty(error) ? activity.getString(R.string.delete_group_failed) : error);
                                return;
                            }
                            // The success dialog cannot be cancelled, so the user must press OK,
                            // which goes to GroupDeleteListener. When pending is set, the dialog
                            // shows the waiting-for-review text.
                            new AlertDialog.Builder(activity)
                                    .setMessage(pending ? R.string.delete_group_pending : R.string.delete_group_done)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new GroupDeleteListener(activity))
                                    .show();
                        }
                    }));
        }
    }
}
