/*
 * Shows a profile form where a user arriving from a social sign-in picks a username, password and
 * avatar. onCreateView finds the views, then onActivityCreated reads the bind_* extras from intent
 * and wires validators, listeners and the blurred background, so the views must exist before it
 * runs. Results from both fields flow through BindTidValidatorCallback into onValidationResult,
 * which drives setFieldState, showFieldError and updateDoneButton; a finished valid username also
 * starts an asynchronous availability check. Avatar choices arrive in onActivityResult under
 * request codes 1001 (camera) and 1000 (gallery or preview) and end in avatarUri and avatarImage.
 * The fields are public so the helper listener classes can read and update them.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.dialog.ImagePickerDialog;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;

import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.PermissionRationaleDialog;
import app.endless.ThemeUtils;
import app.onboarding.UsernameChecker;
import app.media.MediaPicker;
import app.network.request.ApiResponse;
import app.shared.BaseFragment;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Collects a username, password and avatar from a user signing in
 * with a social account so that an ID can be bound to it.
 */
public class BindTidFragment extends BaseFragment {

    /**
     * Set in onActivityCreated; the listeners, showFieldError and the validation handler read it,
     * and showFieldError returns early while it is null.
     */
    public AppCompatActivity activity;
    public View rootView;

    /**
     * Prefill values read from the intent's bind_username, bind_email and bind_avatar_url extras;
     * any of them stays null when the extra or the intent is missing.
     */
    public String bindUsername, bindEmail, bindAvatarUrl;

    /**
     * Blurred background decoded at display size; recycled in onDestroy.
     */
    public Bitmap bitmap = null;
    /**
     * Icons drawn at the end of a field for valid and invalid input; either may be null, which
     * setCompoundDrawables treats as no icon.
     */
    public Drawable rightIcon = null;
    public Drawable errorIcon = null;
    /**
     * Field whose message errorTip is currently showing, so a later success on that same field can
     * hide the tip.
     */
    public View errorView = null;

    /**
     * Path of the file the camera writes to; set by showImagePicker and read back when request
     * 1001 returns. Empty until a capture starts.
     */
    public String imagePath = "";
    /**
     * Avatar chosen so far: a cached copy of the social avatar or a gallery or preview image.
     * Stays null if neither succeeds.
     */
    public Uri avatarUri;
    public View containerView;
    public ImageView avatarImage;
    public AutoValidateEditText usernameEdit;
    public View usernameLoading;
    public AutoValidateEditText passwordEdit;
    public ImageView showPasswordButton;
    public TextView errorTip;
    public Button doneButton;

    /**
     * Launch intent carrying the bind_* extras; it may be assigned before onActivityCreated,
     * otherwise it is restored from the saved state key "intent".
     */
    public Intent intent;

    /**
     * Enables the done button only when both fields currently report a success result, and returns
     * that same flag, which onValidationResult uses to decide whether to hide the error tip.
     */
    public final boolean updateDoneButton() {
        if (usernameEdit.getResult().isSuccess()
                && passwordEdit.getResult().isSuccess()) {
            doneButton.setEnabled(true);
            return true;
        } else {
            doneButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Builds the camera or gallery chooser. The camera path is stored in imagePath for request
     * 1001, and a gallery pick returns with request 1000. Removal is switched off, so remove() has
     * nothing to do.
     */
    public final void showImagePicker() {
        ImagePickerDialog.ImagePickerListener listener = new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onCameraSelected() {
                try {
                    // If opening the camera throws, the exception is only logged and imagePath
                    // keeps its earlier value.
                    imagePath = ColorUtils.openCamera(activity, BindTidFragment.this, 1001);
                } catch (IOException e) {
                    ErrorLogger.error(e);
                }
            }

            @Override
            public void remove() {
            }

            @Override
            public void onGallerySelected() {
                MediaPicker.getInstance().pickImage(BindTidFragment.this, 1000, false, 1, true);
            }
        };
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog(activity, listener);
        imagePickerDialog.listener = listener;
        imagePickerDialog.title = "";
        imagePickerDialog.removeEnabled = false;
        imagePickerDialog.showOptions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();

        // An intent already assigned wins; the saved copy is used only when the field is null and
        // a saved state exists.
        if (null == intent && null != savedInstanceState) {
            intent = savedInstanceState.getParcelable("intent");
        }

        if (null != intent) {
            bindUsername = intent.getStringExtra("bind_username");
            bindEmail = intent.getStringExtra("bind_email");
            bindAvatarUrl = intent.getStringExtra("bind_avatar_url");
        }

        MelvodexTracker.getInstance().trackEventField("OB_viewed FB/G update view", "AccountType", "Email");

        ThemeUtils.applyStatusBarColor(activity, true);

        AdHelper.setTitle(activity, activity.getString(R.string.joinforum_text_profile_info));

        // The full-screen flag hides the status bar while this form is shown.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Display size in pixels, used as the target size for the background bitmap.
        Point point = AdHelper.getDisplaySize((Context) activity);

        // Loads the blurred background image.
        try {
            // The .get() call blocks until the bitmap is decoded. Any exception, including an
            // interrupted wait, falls back to setting the drawable resource directly. The
            // background goes on rootView's grandparent, so rootView must already sit two levels
            // deep in the hierarchy.
            bitmap = activity.isFinishing() ? null
                  : Analytics.getRequestManager(activity)
                  .asBitmap()
                  .load(R.drawable.welcome_fuzzy_bg1)
                  .submit(point.x, point.y).get();
            ((View) rootView.getParent().getParent()).setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        } catch (Exception e) {
            ((View) rootView.getParent().getParent()).setBackground(ContextCompat.getDrawable(activity, R.drawable.welcome_fuzzy_bg1));
        }

        //Checkmark image when user is finished setting up their profile.
        int padding = ForumUtils.dpToPx(activity, 40.0F);

        // Bounds start at 40dp instead of 0, so each icon keeps its natural size but is drawn 40dp
        // further right than its slot.
        rightIcon = AdHelper.getDrawable(activity, R.drawable.edittext_right_icon);
        if (rightIcon != null) {
            rightIcon.setBounds(padding, 0, padding + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }
        errorIcon = AdHelper.getDrawable(activity, R.drawable.edittext_error_icon);
        if (errorIcon != null) {
            errorIcon.setBounds(padding, 0, padding + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }
        // One callback instance serves both fields; onValidationResult tells them apart by
        // reference.
        BindTidValidatorCallback valcallback = new BindTidValidatorCallback(BindTidFragment.this);

        //Username validation.
        usernameEdit.setValidatorType(TextValidator.Type.USERNAME_TID);
        usernameEdit.setCallback(valcallback);
        usernameEdit.setCheckInEditing(true);

        //Password validation.
        passwordEdit.setValidatorType(TextValidator.Type.PASSWORD);
        passwordEdit.setCallback(valcallback);
        passwordEdit.setCheckInEditing(true);

        // The prefilled social username is validated right away rather than waiting for input.
        usernameEdit.setText(bindUsername);
        usernameEdit.validate(true);
        usernameEdit.setOnClickListener(new UsernameClickListener(BindTidFragment.this));
        usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(BindTidFragment.this));

        //Prepares the avatar image.
        if (!StringUtils.isEmpty(bindAvatarUrl)) {
            ForumUtils.loadImageWithCallback(bindAvatarUrl, R.drawable.default_avatar, avatarImage, new AvatarLoadListener(BindTidFragment.this));
        }

        avatarImage.setOnClickListener(new AvatarClickListener(BindTidFragment.this));

        //Displays the appropriate ImageView for hiding/showing the password text.
        AdHelper.setPasswordToggle(showPasswordButton, passwordEdit, false, false);

        // Starts disabled; only updateDoneButton enables it, once both fields validate.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new SubmitClickListener(BindTidFragment.this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 1000 covers both a gallery pick and the preview that is started after a camera
        // capture below.
        if (requestCode == 1000) {
            Image image = (Image) data.getExtras().get("image");
            if (image != null) {
                Uri uri = Uri.fromFile(new File(image.getPath()));
                // Only a URI that AdHelper accepts replaces avatarUri and is shown; otherwise the
                // previous avatar stays.
                if (!AdHelper.isInvalidUri(uri)) {
                    avatarUri = uri;
                    ForumUtils.loadUriImage(uri, avatarImage);
                }
            }

        }

        if (requestCode == 1001) {
            // Wraps the captured file as an Image with its path, name, current time and content
            // hash; a missing file ends the stream with an error instead.
            Observable imageObservable = Observable.create((Action1<Emitter<Image>>) emitter -> {
                File file = new File(imagePath);

                if (file.exists()) {
                    final String fileHash = ColorUtils.getFileHash(file);
                    emitter.onNext(new Image(file.getPath(), file.getName(),
                            System.currentTimeMillis(), fileHash));
                    emitter.onCompleted();
                } else {
                    emitter.onError(new RuntimeException("File not found!"));
                }

            }, Emitter.BackpressureMode.BUFFER);

            // Hashing runs on the io scheduler, delivery on the main thread, and the subscription
            // is tied to the fragment's lifecycle. Errors are swallowed, so a missing file just
            // leaves the avatar unchanged.
            imageObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                  .subscribe(new Subscriber() {
                      @Override
                      public void onCompleted() {

                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onNext(Object o) {
                          Image image = (Image) o;
                          // The preview is opened with request code 1000, the same code the
                          // gallery branch above handles, so its result is processed by that
                          // branch.
                          PreviewImageActivity.start(BindTidFragment.this,
                                image,
                                1000,
                                true);
                      }
                  });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the margin for the new configuration and applies it to the left and right only,
        // keeping the top and bottom padding.
        int padding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        containerView.setPadding(padding, containerView.getPaddingTop(), padding, containerView.getPaddingBottom());
        containerView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_bind_tid, container, false);

        //Assigns the various views.
        containerView = rootView.findViewById(R.id.bind_tid_container);
        avatarImage = rootView.findViewById(R.id.bind_tid_avatar_img);
        usernameEdit = rootView.findViewById(R.id.bind_tid_username_et);
        usernameLoading = rootView.findViewById(R.id.bind_tid_username_loading);
        passwordEdit = rootView.findViewById(R.id.bind_tid_password_et);
        showPasswordButton = rootView.findViewById(R.id.bind_tid_show_password_btn);
        errorTip = rootView.findViewById(R.id.bind_tid_error_tip_tv);
        doneButton = rootView.findViewById(R.id.bind_tid_done_btn);
        return rootView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onDestroy() {
        // Frees the background bitmap's pixels; any exception from recycling is ignored so
        // super.onDestroy() still runs.
        if (null != bitmap) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                //ignored
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up navigation closes the whole activity rather than popping a fragment.
        if (android.R.id.home == item.getItemId()) {
            if (null != activity) {
                activity.finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 2 gates the image picker: a denial of the first permission shows the rationale
        // dialog, while a grant, or an empty result array, opens the picker.
        if (requestCode == 2) {
            if (grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRationaleDialog(activity, 2).showRationaleDialog();
            } else {
                showImagePicker();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Central handler for both fields, tested in order. A username result with needFinished false
     * is reset to NAN with no icon. A finished EMPTY result, or any NAN result whatever
     * needFinished is, clears the icon. A success shows the check icon and, for a finished
     * username, starts the availability lookup. Anything else shows the error icon and a message.
     * Example: a finished valid username sets PROCESSING and state 3, showing the spinner, and
     * refreshes the button before UsernameCheckCallback reports back.
     */
    public static void onValidationResult(BindTidFragment fragment, AutoValidateEditText editText,
                                          TextValidator.Result result, boolean needFinished) {
        if (!needFinished && editText == fragment.usernameEdit) {
            editText.setResult(TextValidator.Result.NAN);
            fragment.setFieldState(editText, 0);
            fragment.updateDoneButton();
        } else if (needFinished && result == TextValidator.Result.EMPTY || result == TextValidator.Result.NAN) {
            fragment.setFieldState(editText, 0);
            fragment.updateDoneButton();
        } else if (result.isSuccess()) {
            fragment.setFieldState(editText, 1);
            // Hides the tip when both fields are now valid, or when the tip belongs to this field;
            // a tip owned by the other field otherwise stays.
            if (fragment.updateDoneButton() || fragment.errorView == editText) {
                fragment.errorTip.setVisibility(View.INVISIBLE);
            }
            if (needFinished) {
                AutoValidateEditText usernameEdit = fragment.usernameEdit;
                if (editText == usernameEdit) {
                    // Checks whether the entered username is still available.
                    String username = AnalyticsHelper.trimmedText(usernameEdit);
                    // Marks the username as pending and swaps its icon for the spinner before the
                    // asynchronous lookup starts.
                    fragment.usernameEdit.setResult(TextValidator.Result.PROCESSING);
                    fragment.setFieldState(fragment.usernameEdit, 3);
                    fragment.updateDoneButton();
                    new UsernameChecker(fragment.activity).checkUsernameExists(username, new UsernameCheckCallback(fragment));
                }
            }
        } else {
            fragment.setFieldState(editText, 2);
            fragment.updateDoneButton();
            // An empty message makes showFieldError choose the text from the result itself.
            fragment.showFieldError(editText, result, "");
        }
    }

    /**
     * States: 0 is no icon, 1 the check icon, 2 the error icon, 3 no icon plus the username
     * spinner; any other value leaves the icon as it was. The spinner is hidden first, so only
     * state 3 shows it.
     */
    public final void setFieldState(EditText editText, int state) {
        if (editText == usernameEdit) {
            usernameLoading.setVisibility(View.GONE);
        }

        switch (state) {
            case 0:
                editText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                editText.setCompoundDrawables(null, null, rightIcon, null);
                break;
            case 2:
                editText.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 3:
                editText.setCompoundDrawables(null, null, null, null);
                if (editText == usernameEdit) {
                    usernameLoading.setVisibility(View.VISIBLE);
                }
                break;
        }

        // With an icon present (states 1 and 2) the show-password toggle gets a 32dp right margin
        // so it sits beside the icon; otherwise it gets 10dp. Example: a valid password gives
        // 32dp.
        if (editText == passwordEdit) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showPasswordButton.getLayoutParams();

            if (state == 1 || state == 2) {
                params.setMargins(
                        params.leftMargin,
                        params.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()),
                        params.bottomMargin
                );
            } else {
                params.setMargins(
                        params.leftMargin,
                        params.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                        params.bottomMargin
                );
            }
        }
    }

    /**
     * Does nothing once the activity is gone or finishing. A null result or a non-empty message is
     * shown as given; otherwise the text is chosen by the result's ordinal, so reordering
     * TextValidator.Result changes which message appears. An ordinal with no case leaves the tip
     * as it was.
     */
    public final void showFieldError(EditText editText, TextValidator.Result result, String message) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (null == result || !StringUtils.isEmpty(message)) {
            errorTip.setText(message);
            errorTip.setVisibility(View.VISIBLE);
            errorView = editText;
            return;
        }

        String msg = "";

        switch (result.ordinal()) {
            case 1:
                // Ordinal 1 gives a password-specific message for the password field and a shared
                // username-or-password message for the username field.
                if (editText == passwordEdit) {
                    msg = activity.getString(R.string.tapatalkid_confirmpassword_empty);
                } else {
                    msg = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
                }

                break;
            // Ordinals 10 and 11 both map to the password length message.
            case 10:
            case 11:
                msg = activity.getString(R.string.tapatalkid_password_length);

                break;
            case 7:
                msg = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);

                break;
        }

        if (!TextUtils.isEmpty(msg)) {
            errorTip.setText(msg);
            errorTip.setVisibility(View.VISIBLE);
            // Records the owning field so a later success on it can hide this tip.
            errorView = editText;
        }
    }

    /**
     * Sends the bind-result analytics event: success adds Success=true; failure adds
     * Success=false, plus the response description as Fail Reason when a response exists.
     */
    public static void trackBindResult(BindTidFragment fragment, boolean success, ApiResponse response) {
        if (success) {
            MelvodexTracker.getInstance().trackEventField("Update ：Update click Complete", "Success", "true");
            MelvodexTracker.getInstance();
        } else {
            HashMap map = AnalyticsHelper.newHashMap("Success", "false");
            if (response != null) {
                map.put("Fail Reason", response.description);
            }
            MelvodexTracker.getInstance().trackEventWithParams("Update ：Update click Complete", map);
        }
    }

}
