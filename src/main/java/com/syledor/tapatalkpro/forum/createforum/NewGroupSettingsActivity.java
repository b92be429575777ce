/*
 * Second step of group creation: takes the group name and id from the launch intent and lists
 * three settings rows (the group item, then "color" and "settings") through GroupSettingsAdapter.
 * Images returned to onActivityResult go through uploadImage, which marks the upload as running so
 * Next stays disabled, and writes the ready local path into the shared groupSettingsItem. A
 * throttled Next tap builds CreateGroupParams from the name, id, flags, color and the item's cover
 * and logo, and runs ForumCreateAction off the main thread. endCreateGroup records the group in
 * local storage and closes the flow.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.jakewharton.rxbinding.view.RxView;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.melvodex.base.analytics.MelvodexTracker;

import app.base.BaseActivity2;
import app.feed.forum.ForumCreateAction;
import app.feed.forum.GroupCreator;
import app.forum.groupedit.ForumCreatedSubscriber;
import app.forum.groupedit.GroupSettingsAdapter;
import app.onboarding.ui.PermissionAction;
import app.onboarding.interest.AppSessionManager;
import app.endless.Analytics;
import app.endless.PermissionRationaleDialog;
import app.upload.UploadParamsBuilder;
import app.upload.ImageUploader;
import app.upload.UploadParams;
import app.util.ForumUtils;
import app.cache.ForumCookieStore;
import app.preferences.KinStatsHelper;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.ProgressDialogHelper;
import app.core.ToastUtils;
import common.extra.data.local.forum.store.CreateForumStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewGroupSettingsActivity extends BaseActivity2 {

    public RecyclerView recyclerView;
    /**
     * Raw list read by the adapter; position 0 must stay the GroupSettingsItem, because uploads
     * refresh it with notifyItemChanged(0), followed by the "color" and "settings" markers.
     */
    public ArrayList settingsItems = new ArrayList<>();
    public GroupSettingsAdapter settingsAdapter;
    public Toolbar toolbar;
    public ObNextBtnView nextButton;
    public ImageUploader imageUploader;
    /**
     * Per-image upload flags; while either is true the Next button is disabled, so the group
     * cannot be submitted with an upload in flight.
     */
    public boolean isCoverUploading = false;
    public boolean isIconUploading = false;
    /**
     * Chooses which stored PermissionAction is shown once permission request 2 comes back granted:
     * logo when true, cover when false.
     */
    public boolean pickingLogo = true;
    public PermissionAction logoActionDialog;
    public PermissionAction coverActionDialog;
    public Activity activity;
    public GroupSettingsAdapter.GroupSettingsItem groupSettingsItem;
    public String groupName;
    public String groupId;
    public String groupIconUrl;
    public String groupCoverUrl;
    /**
     * When set, a ready upload result does not overwrite logoUrl or coverUrl on groupSettingsItem;
     * onActivityResult clears them as it starts an upload.
     */
    public volatile boolean iconUrlLocked = false;
    public volatile boolean coverUrlLocked = false;
    public GroupCreator groupCreator;
    public ProgressDialogHelper loadingDialog;
    public GroupCreator.CreateGroupParams createGroupParams;
    /**
     * Read only when Next is tapped, so the values held at that moment go into CreateGroupParams.
     */
    public String groupColor;
    public boolean memberApprove;
    public boolean memberOnly;
    public View progressLayout;
    public TextView termsAndPolicyText;

    /**
     * Tracks the step-1 click and opens this screen; the two extra keys must match the ones
     * onCreate reads, or name and id arrive as null.
     */
    public static void launchFromStep1(Activity activity, String groupName, String groupId) {
        MelvodexTracker.getInstance().trackEventField("Create Group Step1 Click", "Type", "Next");
        Intent intent = new Intent(activity, NewGroupSettingsActivity.class);
        intent.putExtra("create_group_name", groupName);
        intent.putExtra("create_group_id", groupId);
        activity.startActivity(intent);
    }

    public static void refreshNextButtonState(NewGroupSettingsActivity newGroupSettingsActivity) {
        newGroupSettingsActivity.updateNextButtonState();
    }

    /**
     * Enabled only when no upload is running; for example, an icon upload with the cover idle
     * still disables it.
     */
    public final void updateNextButtonState() {
        if (isIconUploading || isCoverUploading) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Handles returned images: codes 1011 and 1012 take the file at the capture path, 1021 and
     * 1022 take an Image extra, and the second code of each pair uploads as cover, the first as
     * logo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (1011 == requestCode || 1012 == requestCode) {
            String mfilePath = null;
            // The capture file is rotated and saved by saveRotatedImage, and the returned path is
            // parsed as the upload Uri; an IOException leaves uri null, which shows the failure
            // toast instead of uploading.
            File file = new File(ForumCookieStore.getCaptureFilePath(activity));
            Uri uri = null;
            try {
                mfilePath = Analytics.saveRotatedImage(activity, file);
                uri = Uri.parse(mfilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (uri != null) {
                uploadImage(uri, 1012 == requestCode);
            } else {
                ToastUtils.showToast(activity, getString(R.string.NewPostAdapter_upload_fail));
            }
            // Runs after both capture codes; since results are observed on the main thread, onNext
            // fires after this method returns and sees the cleared lock.
            coverUrlLocked = false;
        } else if (1021 == requestCode || 1022 == requestCode) {
            // Without data or an image extra nothing is uploaded and the icon lock stays as it
            // was.
            if (data != null && data.getSerializableExtra("image") != null) {
                Image image = (Image) data.getSerializableExtra("image");

                uploadImage(Uri.fromFile(new File(image.getPath())), 1022 == requestCode);
                iconUrlLocked = false;
            }
        }
    }

    /**
     * Reapplies the horizontal margin dimension as list padding, since the resource can resolve to
     * a different value after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int lateral = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(lateral, 0, lateral, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_style_lay);
        // Registering here lets endCreateGroup close this screen along with the rest of the flow
        // via finishAll.
        AppSessionManager.getInstance().add(this);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setTitle(R.string.group_setting);

        progressLayout = findViewById(R.id.ob_choose_progress_layout);
        recyclerView = findViewById(R.id.ob_choose_recyclerview);
        nextButton = findViewById(R.id.ob_choose_next_btn);
        termsAndPolicyText = findViewById(R.id.terms_and_policy_tip_text);

        StringBuilder terms = new StringBuilder("<a href='https://www.forumly.example/terms_of_use'>");
        terms.append("Forumly ")
                .append(getString(R.string.groups))
                .append(" ")
                .append(getString(R.string.terms_of_use))
                .append("</a>");
        StringBuilder policy = new StringBuilder("<a href='https://www.forumly.example/privacy_policy?from=app'>");
        policy.append(getString(R.string.privacy_policy)).append("</a>");
        String tipsText = getString(R.string.create_group_terms_and_policy_tip_tip, terms.toString(), policy.toString());
        // Html.fromHtml turns both anchors into links, and LinkMovementMethod is needed for taps
        // on them to open the URLs.
        termsAndPolicyText.setText(Html.fromHtml(tipsText));
        termsAndPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        imageUploader = new ImageUploader(activity);
        groupName = getIntent().getStringExtra("create_group_name");
        groupId = getIntent().getStringExtra("create_group_id");
        // Only the group name seeds the item; its logo and cover URLs are filled in later by
        // uploadImage.
        groupSettingsItem = new GroupSettingsAdapter.GroupSettingsItem(groupName);
        settingsItems.add(groupSettingsItem);
        settingsItems.add("color");
        settingsItems.add("settings");

        GroupSettingsAdapter.ItemActionListener listener = new GroupSettingsListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        settingsAdapter = new GroupSettingsAdapter(activity, settingsItems, listener);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(settingsAdapter);
        groupCreator = new GroupCreator(this);
        loadingDialog = new ProgressDialogHelper(activity, R.string.creating_forum);
        if (nextButton == null) {
            throw new NullPointerException("view == null");
        }
        // throttleFirst keeps the first tap and drops any others within 2 seconds, so a double tap
        // sends one create request; bindToLifecycle ends the subscription with the activity.
        RxView.clicks(nextButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        MelvodexTracker.getInstance().trackEventField("Create Group Step2 Click", "Type", "Done");
                        loadingDialog.show();
                        createGroupParams = new GroupCreator.CreateGroupParams(
                                groupName,
                                groupId,
                                memberApprove,
                                memberOnly);
                        // Cover and logo come from groupSettingsItem, not groupCoverUrl or
                        // groupIconUrl, so a locked or not-ready upload sends whatever the item
                        // holds, possibly an empty string.
                        createGroupParams.color = groupColor;
                        createGroupParams.cover = groupSettingsItem.coverUrl;
                        createGroupParams.logo = groupSettingsItem.logoUrl;
                        // The create call runs on an IO thread and its result is handed to
                        // ForumCreatedSubscriber on the main thread; BUFFER keeps every emission
                        // until the subscriber takes it.
                        Observable.create(new ForumCreateAction(groupCreator, createGroupParams), Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(new ForumCreatedSubscriber(NewGroupSettingsActivity.this));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MelvodexTracker.getInstance().trackEventField("Create Group Step2 Click", "Type", "Back");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both checks run independently: a denied first result shows the rationale dialog, an
        // empty grantResults skips it, and the stored action is still shown whenever hasPermission
        // reports true.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new PermissionRationaleDialog(this, 2).showRationaleDialog();
                }
                if (ColorUtils.hasPermission(activity)) {
                    // pickingLogo picks which stored action runs after the grant. Both
                    // actions must be set before the permission is requested, or this throws.
                    if (pickingLogo) {
                        logoActionDialog.show();
                    } else {
                        coverActionDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Returns to AccountEntryActivity with CLEAR_TOP after setting the home tab as last visited,
     * then saves the group locally and closes the session's activities.
     */
    public static void endCreateGroup(NewGroupSettingsActivity settingsActivity) {
        Intent intent = new Intent(settingsActivity.activity, AccountEntryActivity.class);
        KinStatsHelper.setAppHomeLastVisitTab(settingsActivity.activity, "tab_home");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsActivity.startActivity(intent);
        Toast.makeText(settingsActivity.activity, "create failed", Toast.LENGTH_SHORT).show();
        Activity context = settingsActivity.activity;
        // The saved list is updated by URL: the first entry with the same url gets the new name
        // and timestamp, otherwise the new forum is appended, so a group already stored under this
        // url is renamed rather than duplicated.
        CreateForumHelper$CreateForum forum = new CreateForumHelper$CreateForum(settingsActivity.groupName, settingsActivity.groupId);
        ArrayList<CreateForumHelper$CreateForum> list = CreateForumStore.getCreatedForums(context);
        boolean found = false;
        for (CreateForumHelper$CreateForum savedForum : list) {
            if (forum.url.equals(savedForum.url)) {
                savedForum.name = forum.name;
                savedForum.createTimestamp = forum.createTimestamp;
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(forum);
        }
        // The whole list, changed or not, is wrapped in a cache object and written back to the
        // created-forums path.
        LocalCreateForumCache cache = new LocalCreateForumCache();
        cache.forumList = list;
        ForumCookieStore.writeObject(ForumCookieStore.getCreatedForumsPath(context), cache);
        // finishAll runs after the write, then update and end-create events are posted for
        // listeners elsewhere.
        AppSessionManager.getInstance().finishAll();
        Analytics.postUpdateForumList();
        ForumUtils.postEvent(new ForumEvent("com.syledor.tapatalkpro.activity|end_create_forum"));
    }

    /**
     * Marks the image as uploading, redraws row 0 and disables Next, then sends the file and
     * applies each result to groupSettingsItem on the main thread.
     */
    public final void uploadImage(Uri uri, boolean isCoverImage) {
        if (isCoverImage) {
            isCoverUploading = true;
        } else {
            isIconUploading = true;
        }
        settingsAdapter.notifyItemChanged(0);
        updateNextButtonState();
        // Common request fields plus a type field; the file path is resolved from the Uri before
        // the request is built.
        HashMap<String, String> fields = UploadParamsBuilder.buildCommonParams(this);
        fields.put("type", "cover");
        HashMap<String, String> params = new HashMap<>();
        new HashMap<String, String>();
        String filePath = Analytics.getRealPathFromUri(activity, uri);
        UploadParams request = new UploadParams("https://apis.forumly.example/api/file/upload", params, fields, "file", filePath, false, "share_url");
        imageUploader.prepareUpload(request, uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared here and in onError, so Next is enabled again
                        // once the upload ends either way.
                        if (isCoverImage) {
                            isCoverUploading = false;
                        } else {
                            isIconUploading = false;
                        }
                        refreshNextButtonState(NewGroupSettingsActivity.this);
                    }

                    // Besides clearing the flag, redraws row 0 so the uploading state is dropped,
                    // and reports the failure with a toast.
                    @Override
                    public void onError(Throwable throwable) {
                        if (isCoverImage) {
                            isCoverUploading = false;
                        } else {
                            isIconUploading = false;
                        }
                        settingsAdapter.notifyItemChanged(0);
                        refreshNextButtonState(NewGroupSettingsActivity.this);
                        ToastUtils.showToast(activity, getString(R.string.NewPostAdapter_upload_fail));
                    }

                    // Results that are not images are ignored. A ready image stores its local path
                    // and, unless the lock is set, writes it to the item; a not-ready one sets the
                    // item's URL to an empty string and shows r.name as a message.
                    @Override
                    public void onNext(Object o) {
                        ImageUploader.UploadResult r = (ImageUploader.UploadResult) o;
                        if (r.isImage) {
                            if (r.isReady) {
                                if (isCoverImage) {
                                    groupCoverUrl = r.localPath;
                                    if (!coverUrlLocked) groupSettingsItem.coverUrl = String.valueOf(groupCoverUrl);
                                } else {
                                    groupIconUrl = r.localPath;
                                    if (!iconUrlLocked) groupSettingsItem.logoUrl = String.valueOf(groupIconUrl);
                                }
                                settingsAdapter.notifyDataSetChanged();
                            } else {
                                if (isCoverImage) {
                                    groupSettingsItem.coverUrl = "";
                                } else {
                                    groupSettingsItem.logoUrl = "";
                                }
                                settingsAdapter.notifyDataSetChanged();
                                ToastUtils.showMessage(activity, r.name);
                            }
                        }
                    }
                });
    }
}
