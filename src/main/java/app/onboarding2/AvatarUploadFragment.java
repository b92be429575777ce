/*
 * Drives the onboarding screen where a user picks an avatar and a username, and reuses that screen
 * to confirm or save a profile. onActivityCreated reads the fragment arguments into mode and the
 * public credential fields, then sets up the views for that mode. Listener and callback classes
 * receive this fragment and read or change those public fields. Picked images arrive in
 * onActivityResult and set imageUri and avatarUrl. Finishing goes through uploadAvatar, which
 * uploads imageUri when present and otherwise calls saveAndFinish directly; saveAndFinish marks
 * the profile as confirmed and closes the activity.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.dialog.ImagePickerDialog;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tools.uploadservice.UploadManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.base.BaseActivity;
import app.shared.BaseFragment;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.PermissionRationaleDialog;
import app.feed.ReadCallbackHolder;
import app.feed.ListenerForwarder;
import app.feed.helper.FeedHelper;
import app.forum.data.UploadInfo;
import app.constants.UserSession;
import app.media.MediaPicker;
import app.model.link.UserStats;
import app.network.request.BundleExtras;
import app.signin.SocialSignInHelper;
import app.upload.AccountAvatarUploadFeature;
import app.util.ForumUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AvatarUploadFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes are matched in onActivityResult. The camera flow reuses IMAGE_REQUEST_CODE for
     * its preview step, so both paths end in the gallery branch.
     */
    private final int IMAGE_REQUEST_CODE = 1000;
    private final int PHOTO_REQUEST_CAMERA = 1001;

    public BaseActivity activity;
    public SocialSignInHelper presenter;

    public View rootView;

    public ImageView avatarImage;

    public View cameraButton;

    public AutoValidateEditText usernameInput;
    public TextView usernameErrorTip;

    public View submitButton;
    public TextView policyText;
    public TextView bottomText;
    public ImageView backIcon;

    public String avatarUrl;
    public Uri imageUri;
    public String email;
    public String token;
    public String password;
    public String username;
    public String savedUsername;

    /**
     * mode is chosen once in onActivityCreated from the arguments and only decides how the views
     * are set up there.
     */
    private final int MODE_FIRST_REGISTER=0;
    private final int MODE_USERINFO=1;
    private final int MODE_SAVE_PROFILE=3;
    public int mode = MODE_FIRST_REGISTER;


    public TIDSignActionType actionType;

    /**
     * When set, the bitmap is recycled in onDestroy.
     */
    public Bitmap avatarBitmap = null;

    /**
     * The camera option in openImagePicker sets this path, and onActivityResult reads it back to
     * find the captured file.
     */
    public String cameraImagePath = "";

	/**
	 * Success hides the error tip and enables submit. Any other result disables submit. When the
	 * fragment has an activity, USERNAME_DUPLICATED shows the duplicate string resource; otherwise
	 * a non-empty message is shown as is, and an empty or null one hides the tip. Without an
	 * activity the tip is left unchanged.
	 */
	public static void showUsernameValidation(AvatarUploadFragment fragment , TextValidator.Result result, String message) {
		if (result.isSuccess()){
			fragment.usernameErrorTip.setVisibility(View.INVISIBLE);
			fragment.submitButton.setEnabled(true);
		}else{
			fragment.submitButton.setEnabled(false);
			if(fragment.activity != null){
				if (result == TextValidator.Result.USERNAME_DUPLICATED){
					fragment.usernameErrorTip.setVisibility(View.VISIBLE);
					fragment.usernameErrorTip.setText(fragment.activity.getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
				}else{
					if (!StringUtils.isEmpty(message)) {
						fragment.usernameErrorTip.setVisibility(View.VISIBLE);
						fragment.usernameErrorTip.setText(message);
					} else {
						fragment.usernameErrorTip.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity that is already assigned is kept; getActivity() is used only when none is
        // set.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        BundleExtras bundleExtras = new BundleExtras(getArguments());
        Boolean defaultValue = false;
        boolean isConfirmUserInfo = bundleExtras.getBoolean("is_confirm_userinfo", defaultValue);
        boolean isSaveProfile = bundleExtras.getBoolean("intent_bool_is_save_profile", defaultValue);
        // Confirming user info takes precedence: if both flags are true, mode becomes
        // MODE_USERINFO.
        if (isConfirmUserInfo) {
            mode = MODE_USERINFO;
        } else if (isSaveProfile){
            mode = MODE_SAVE_PROFILE;
        } else {
            mode = MODE_FIRST_REGISTER;
        }

        // Confirm mode loads the avatar and username from stored user data and also keeps the
        // username in savedUsername. Other modes take every value from the arguments, with empty
        // strings as defaults.
        if (isConfirmUserInfo) {
            avatarUrl = UserStats.getInstance(activity).getAvatar();
            savedUsername = username = UserSession.getInstance().getUsername();
        } else {
            avatarUrl = bundleExtras.getString("avatar_url", "");
            email = bundleExtras.getString("email", "");
            username = bundleExtras.getString("username", "");
            actionType = (TIDSignActionType) getArguments().getSerializable("action_type");

            // Only email sign-up carries a password. Any other action type, including null, reads
            // the token.
            if (TIDSignActionType.SIGN_UP.equals(actionType)) {
                password = bundleExtras.getString("password", "");
            } else {
                token = bundleExtras.getString("token", "");
			}
			// Tracks which account type opened the screen. An action type outside the three listed
			// is tracked with an empty account type.
			if (actionType != null){
				String accountType = "";
				if (actionType.equals(TIDSignActionType.FACEBOOK_CONNECT)){
					accountType = "Facebook";
				}else if (actionType.equals(TIDSignActionType.GOOGLE_CONNECT)){
					accountType = "Google Plus";
				}else if (actionType.equals(TIDSignActionType.SIGN_UP)){
					accountType = "Email";
				}
				HashMap<String , String> map = new HashMap<>();
				map.put("AccountType" , accountType);
				MelvodexTracker.getInstance().trackEventWithParams("OB_viewed FB/G update view" , map);
			}
        }

        // Save-profile and confirm modes both show the stored avatar and a DONE button. Confirm
        // mode also removes the input background and disables editing, while save-profile keeps
        // username validation on.
        if (mode == MODE_SAVE_PROFILE){
            ForumUtils.loadImage(avatarUrl, avatarImage , 0);
            ((Button)submitButton).setText(getString(R.string.done).toUpperCase());
            bottomText.setVisibility(View.GONE);
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);
        }else if (mode == MODE_USERINFO) {

            ForumUtils.loadImage(avatarUrl, avatarImage , 0);
            ((Button)submitButton).setText(getString(R.string.done).toUpperCase());
            bottomText.setVisibility(View.GONE);
            ColorUtils.setBackgroundDrawable((View) usernameInput, (Drawable) null);
            usernameInput.setEnabled(false);
        } else {
            bottomText.setVisibility(View.GONE);
            policyText.setVisibility(View.VISIBLE);
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);
            // A known avatar URL takes priority. Otherwise email sign-up tries an avatar looked up
            // by the MD5 of the email. Social sign-in without a URL keeps the layout's image.
            if (!StringUtils.isEmpty(avatarUrl)) {
				ForumUtils.loadImageWithCallback(avatarUrl, R.drawable.default_avatar, avatarImage, new AvatarLoadCallback(this));
            } else if (TIDSignActionType.SIGN_UP.equals(actionType)) {
                // measure(0, 0) measures with unspecified specs, so a width is known before
                // layout. For example, a measured width of 96 appends &s=96, and a width of 0 adds
                // no size parameter. d=404 makes the lookup fail for unknown emails, so the
                // default_avatar placeholder stays.
                avatarImage.measure(0, 0);
                int measuredWidth = avatarImage.getMeasuredWidth();
                String url = "http://www.gravatar.com/avatar/" + ForumUtils.md5(email) + "?d=404";
                if (measuredWidth > 0) {
                    url += ("&s=" + measuredWidth);
                }
                ForumUtils.loadImage(url, avatarImage, R.drawable.default_avatar);
            }
            FeedHelper.bindEulaPolicyText(activity , policyText, (ForumStatus) null);
        }
        avatarImage.setOnClickListener(new NextStepClickListener(this));
        cameraButton.setOnClickListener(new SubmitClickListener2(this));
        usernameInput.setText(username);
        usernameErrorTip.setVisibility(View.INVISIBLE);
        // Submit starts enabled in every mode; showUsernameValidation later enables or disables it
        // from validation results.
        submitButton.setEnabled(true);
        usernameInput.setCheckInEditing(true);
        usernameInput.setCallback(new ValidationErrorListener(this));
        usernameInput.setOnFocusChangeListener(new UsernameFocusTracker(this));
        // This replaces the tracking click listener set in onCreateView, because a view keeps only
        // one click listener.
        usernameInput.setOnClickListener(new UsernameClickTracker(this));

        submitButton.setOnClickListener(new UsernameSubmitListener(this));

    }

    /**
     * With no picked image, the profile is saved straight away. Otherwise the image is uploaded
     * under its display name, and UploadCallback calls saveAndFinish on success.
     */
    public final void uploadAvatar() {
        if (AdHelper.isEmptyUri(imageUri)) {
            saveAndFinish();
        } else {
            UploadManager uploadManager = new UploadManager(activity, null);
			UploadInfo params = new UploadInfo();
			params.fileName = Analytics.getDisplayName(activity , imageUri);
			uploadManager.uploadRaw(new AccountAvatarUploadFeature(activity, null, params), imageUri, new UploadCallback(this));
        }
    }

    public final void saveAndFinish() {

    	// The holder's listener is cleared before the request is sent. The request reports the
    	// confirmed_userinfo setting with value 1 through a ListenerForwarder wrapping the holder.
    	ReadCallbackHolder navigator = new ReadCallbackHolder(activity);
    	navigator.listener = null;
    	String url = ForumUtils.buildAddSettingUrl(navigator.context, "confirmed_userinfo", 1);
    	Context context = navigator.context;
    	new OkTkAjaxAction(context).request(url, new ListenerForwarder(navigator));

        // The confirmation flag is also written locally with apply(), which saves asynchronously.
        // The activity then finishes with RESULT_OK.
        PreferenceManager.getDefaultSharedPreferences(UserStats.getInstance((activity)).appContext).edit().putBoolean("melvodex_has_confirmed_user_info", true).apply();
        presenter.dismissProgressDialog();
        activity.setResult(Activity.RESULT_OK);

        activity.finish();
    }

    public final void openImagePicker() {
			BaseActivity baseActivity = activity;
			ImagePickerDialog.ImagePickerListener takePhotoListener = new ImagePickerDialog.ImagePickerListener() {
				@Override
				public void onCameraSelected() {
					try {
						// The returned path is kept for onActivityResult. If taking the photo
						// throws IOException, the error is only logged and cameraImagePath keeps
						// its previous value.
						cameraImagePath = ColorUtils.takePhoto(activity, AvatarUploadFragment.this, PHOTO_REQUEST_CAMERA);
					} catch (IOException e) {
						ErrorLogger.error(e);
					}
				}

				@Override
				public void onGallerySelected() {
					// Opens the picker for a single image; the chosen image comes back under
					// IMAGE_REQUEST_CODE.
					MediaPicker.getInstance().openPicker(AvatarUploadFragment.this, IMAGE_REQUEST_CODE, false, 1, true);
				}

				@Override
				public void remove() {
				}
			};
			ImagePickerDialog dialog = new ImagePickerDialog(baseActivity, takePhotoListener);
			// The dialog shows no title and hides the remove option.
			dialog.listener = takePhotoListener;
			dialog.title = "";
			dialog.showRemove = false;
			dialog.showOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_onboarding_upload_avatar_fragment, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.onboarding_avatar_img);
        cameraButton = rootView.findViewById(R.id.onboarding_avatar_camera_img);
        usernameInput = (AutoValidateEditText) rootView.findViewById(R.id.onboarding_avatar_username);
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String , String> map = new HashMap<>();
                map.put("ActionType" , "username");
                MelvodexTracker.getInstance().trackEventWithParams("FB/G update view：Action" , map);
            }
        });
        usernameErrorTip = (TextView) rootView.findViewById(R.id.onboarding_avatar_username_error_tip);
        submitButton = rootView.findViewById(R.id.onboarding_avatar_btn);
        submitButton.setBackgroundResource(R.drawable.button_orange_ripple);
        policyText = (TextView) rootView.findViewById(R.id.onboarding_avatar_policy_text);
        bottomText = (TextView) rootView.findViewById(R.id.onboarding_avatar_bottom_text);
        backIcon = (ImageView) rootView.findViewById(R.id.image_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !activity.isFinishing()){
                    activity.finish();
                }
            }
        });
        return rootView;
    }

    /**
     * Tracks the avatar action, then opens the picker only when ColorUtils.checkPermission returns
     * true.
     */
    public static void onCameraClick(AvatarUploadFragment avatarUploadFragment) {
		HashMap<String , String> map = new HashMap<>();
		map.put("ActionType" , "Avatar");
		MelvodexTracker.getInstance().trackEventWithParams("FB/G update view：Action" , map);
        if (ColorUtils.checkPermission(avatarUploadFragment.activity , avatarUploadFragment)) {
            avatarUploadFragment.openImagePicker();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from recycle is swallowed, so super.onDestroy() still runs.
        if (avatarBitmap != null) {
            try{
                avatarBitmap.recycle();
            }catch (Exception e){}
        }
        super.onDestroy();
    }

    public static class UploadCallback extends UploadManager.PairCallback{

        /**
         * A weak reference lets a pending upload finish without holding the fragment. When the
         * fragment is gone, both callbacks do nothing.
         */
        public WeakReference<AvatarUploadFragment> activityRef;

        private UploadCallback(AvatarUploadFragment activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(String result, String secondResult) {
            if (activityRef != null && activityRef.get() != null){
                activityRef.get().saveAndFinish();
            }
        }

        @Override
        public void onFail(UploadManager.FailType type, String error) {
            if (activityRef != null && activityRef.get() != null){
                activityRef.get().presenter.dismissProgressDialog();
                // Shows the upload_failed text followed by " - " and the error, and leaves the
                // screen open.
                ToastUtils.showShort(activityRef.get().activity,activityRef.get().activity.getResources().getString(R.string.upload_failed) + " - " + error);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The tinted back icon is applied again on every resume.
        backIcon.setImageDrawable(ColorUtils.getTintedDrawable(activity ,R.drawable.ic_ab_back_dark));

    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only request code 2 is handled. A denied first permission shows the rationale
                // dialog; a grant or an empty result array opens the image picker.
                if (grantResults.length > 0 && grantResults[0] != 0) {//0 represent PackageManager.PERMISSION_GRANTED
                    new PermissionRationaleDialog(this.activity, 2).showRationaleDialog();
                } else {
                    this.openImagePicker();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_REQUEST_CODE) {
            // A picked image becomes a file URI. Both avatarUrl and imageUri are set, so
            // uploadAvatar later uploads it and noAvatar in AvatarUploadCallback becomes false.
            Image image = (Image) data.getExtras().get("image");
            if (image != null) {
                File file = new File(image.getPath());
                Uri uri = Uri.fromFile(file);
                if (!AdHelper.isEmptyUri(uri)) {
                    avatarUrl = uri.toString();
                    imageUri = uri;
                    ForumUtils.loadUriImage(uri, avatarImage);
                }
            }
        }
        if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The captured file is read on an io thread into an Image holding its Base64 content
            // and the current time. A missing file ends in onError, which leaves the screen
            // unchanged.
            Observable.create(new Action1() {

                @Override
                public void call(Object o) {
                    Emitter emitter = (Emitter) o;
                    File photoFile = new File(cameraImagePath);
                    if (photoFile.exists()) {
                        String strBase64 = ColorUtils.fileToBase64(photoFile);
                        emitter.onNext((new Image(photoFile.getPath(), photoFile.getName(), System.currentTimeMillis(), strBase64)));
                        emitter.onCompleted();
                    } else {
                        emitter.onError(new RuntimeException("File not found!"));
                    }
                }
            } , Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Image>bindToLifecycle())
                    .subscribe(new Subscriber<Image>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Image image) {
                            // The preview reuses IMAGE_REQUEST_CODE, so a result from it is
                            // handled by the gallery branch above.
                            PreviewImageActivity.start(AvatarUploadFragment.this, image, IMAGE_REQUEST_CODE, true);
                        }
                    });
        }
    }
}
