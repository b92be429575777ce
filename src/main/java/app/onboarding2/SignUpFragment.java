/*
 * Drives the email sign-up screen: it inflates the form, reads bound email, username and avatar
 * URL from its arguments, and wires validation, autocomplete, key, focus and click listeners.
 * Every validation result from the email and password fields reaches onFieldValidated, which sets
 * a field state, refreshes the submit button and, for a live successful email, derives a username
 * and starts an asynchronous existence check whose answer returns through onEmailChecked. The
 * submit button is enabled only while both fields hold successful results. A click hands the data
 * to the avatar upload step, and login completion is reported to JoinCompleteCallback through the
 * sign-in helper.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.StringUtils;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.feed.helper.FeedHelper;
import app.lifecycle.BaseFragment;
import app.network.request.BundleExtras;
import app.onboarding.EmailChecker;
import app.signin.SocialSignInHelper;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import ui.mention.autocomplete.MentionAutoCompleteAdapter;

public class SignUpFragment extends BaseFragment {
    /**
     * Set in onActivityCreated and again in onResume if still null; showFieldError shows nothing
     * while it is null.
     */
    public Activity activity;
    /**
     * Read from the arguments; the submit click turns it into two opposite intent flags.
     */
    public boolean saveProfile = false;
    public String dataFrom;
    public String forumName;
    public View rootView;
    public View oauthLayout;
    public Button beginButton;
    public AutoValidateEditText usernameEditText;
    public AutoValidateEditText passwordEditText;
    public MentionAutoCompleteAdapter emailAdapter;

    public ArrayList<String> emailDomains;
    /**
     * The field whose message currently fills errorTipView; a later success on that same field
     * hides the tip.
     */
    public View focusedEditText = null;
    /**
     * Username sent to the avatar step; filled during email validation and possibly replaced by
     * the email check's answer.
     */
    public String username = "";
    public TextView errorTipView;
    /**
     * Bound values come from the arguments: a non-empty bindUsername overrides the username
     * derived from the email, and a non-empty bindEmail prefills and validates the email field.
     */
    public String bindUsername = "";
    public String bindEmail = "";
    /**
     * Passed on unchanged as the avatar URL extra when the sign-up button is clicked.
     */
    public String bindAvatarUrl = "";
    public TextView changeLoginTextView;
    public View emailLoadingView;
    public TextView policyTextView;
    /**
     * Success and error icons drawn at a field's right end; built once in onActivityCreated and
     * left null when loading the drawable returns null.
     */
    public Drawable rightIcon = null;
    public Drawable errorIcon = null;
    public ImageView passwordToggleButton;
    /**
     * Recycled in onDestroy when set.
     */
    public Bitmap avatarBitmap = null;

    /**
     * Performs the login after sign-up; its loginListener is the JoinCompleteCallback set in
     * onActivityCreated.
     */
    public SocialSignInHelper loader;

    public SignUpFragment() {}

    public static void onFieldValidated(SignUpFragment host, AutoValidateEditText field, TextValidator.Result result, boolean isLive) {
        // For a non-live check the email field is always reset to NAN with no icon, so only live
        // typing starts the email check; the other field ignores too-short or invalid-email
        // results.
        if (!isLive) {
            // 非实时校验：邮箱框重置结果，其余格式错误不提示
            if (field == host.usernameEditText) {
                field.setResult(TextValidator.Result.NAN);
                host.setFieldState(field, 0);
                host.updateSubmitButton();
                return;
            }
            if (result.isLengthTooShort() || result == TextValidator.Result.EMAIL_INVALIDATE) {
                host.setFieldState(field, 0);
                host.updateSubmitButton();
                return;
            }
        }
        // By operator precedence this reads (isLive and EMPTY) or NAN: NAN clears the field in any
        // mode, while EMPTY clears it only during live checks, and a non-live EMPTY that passed
        // the filter above goes on to the later branches.
        if (isLive && result == TextValidator.Result.EMPTY || result == TextValidator.Result.NAN) {
            host.setFieldState(field, 0);
            host.updateSubmitButton();
        } else if (result.isSuccess()) {
            host.setFieldState(field, 1);
            // updateSubmitButton always runs first because of short-circuit order, so the button
            // is refreshed even when the tip stays; the tip is hidden when both fields now succeed
            // or when it belonged to this field.
            if (host.updateSubmitButton() || host.focusedEditText == field) {
                host.errorTipView.setVisibility(View.GONE);
            }
            // Only the email field during live checking goes on to the server check; it is first
            // marked PROCESSING with the loading view shown while the answer is pending.
            if (isLive && field == host.usernameEditText && field == (host).usernameEditText) {
                String email = AnalyticsHelper.trimmedValidatedText(field);
                field.setResult(TextValidator.Result.PROCESSING);
                host.setFieldState(field, 3);
                host.updateSubmitButton();

                if (!StringUtils.isEmpty(host.bindUsername)) {
                    host.username = host.bindUsername;
                } else {
                    if (email.contains("@")) {
                        host.username = email.substring(0, email.indexOf("@"));
                    } else {
                        host.username = "";
                    }
                }
                // The callback keeps the email text that was sent, so an answer for text that has
                // since changed is dropped.
                new EmailChecker(host.activity).checkEmailExists(
                        email, host.username, new EmailCheckCallback(host, field, email));
            }
        } else {
            // Any other result is an error: error icon, button refresh, and a message chosen from
            // the result.
            host.setFieldState(field, 2);
            host.updateSubmitButton();
            host.showFieldError(field, result, "");
        }
    }

    /**
     * Maps a state code to the field's right-hand icon: 0 none, 1 success icon, 2 error icon, 3
     * none plus the email loading view; any other code leaves the icon as it was. The loading view
     * is hidden first, so only state 3 leaves it visible.
     */
    public final void setFieldState(EditText field, int state) {
        if (field == usernameEditText) {
            emailLoadingView.setVisibility(View.GONE);
        }

        if (state == 0) {
            field.setCompoundDrawables(null, null, null, null);
        } else if (state != 1) {
            if (state == 2) {
                field.setCompoundDrawables(null, null, errorIcon, null);
            } else if (state == 3) {
                field.setCompoundDrawables(null, null, null, null);
                if (field == usernameEditText) {
                    emailLoadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            field.setCompoundDrawables(null, null, rightIcon, null);
        }

        // For the password field, the toggle button sits 32dp from the end when an icon is shown
        // (states 1 and 2), leaving room for it, and 10dp otherwise; at density 2.0, for example,
        // 32dp becomes 64px.
        if (field == passwordEditText) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) passwordToggleButton.getLayoutParams();
            if (state == 1 || state == 2) {
                params.setMarginEnd((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 32.0f, getResources().getDisplayMetrics()));
            } else {
                params.setMarginEnd((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()));
            }
            passwordToggleButton.setLayoutParams(params);
        }
    }

    /**
     * With a non-null result and an empty message, a text is picked from the result; otherwise the
     * given message is shown as it is, even when the result is null. Whenever text is shown, the
     * tip becomes visible and focusedEditText records the field.
     */
    public final void showFieldError(EditText field, TextValidator.Result result, String errorMsg) {
        if (result != null && StringUtils.isEmpty(errorMsg)) {
            // Without an activity there are no string resources, so nothing is shown and
            // focusedEditText is kept.
            if (activity == null) {
                return;
            }

            String errorText = "";
            // The ordinal position of the result selects the text; positions without a case leave
            // errorText empty, and then the tip is left unchanged.
            switch (result.ordinal()) {
                case 1:
                    // For position 1, the message depends on which of the two fields reported it.
                    if (field == usernameEditText) {
                        errorText = activity.getString(R.string.tapatalkid_username_empty);
                    } else if (field == passwordEditText) {
                        errorText = activity.getString(R.string.tapatalkid_confirmpassword_empty);
                    } else {
                        errorText = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
                    }
                    break;

                case 9:
                    errorText = activity.getString(R.string.tapatalkid_sign_up_email_duplicated);
                    break;

                case 8:
                    errorText = activity.getString(R.string.tapatalkid_username_format);
                    break;

                case 7:
                    errorText = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                    break;

                case 10:
                case 11:
                    errorText = activity.getString(R.string.tapatalkid_password_length);
                    break;
            }

            if (!TextUtils.isEmpty(errorText)) {
                errorTipView.setText(errorText);
                errorTipView.setVisibility(View.VISIBLE);
                focusedEditText = field;
            }
        } else {
            errorTipView.setText(errorMsg);
            errorTipView.setVisibility(View.VISIBLE);
            focusedEditText = field;
        }
    }

    /**
     * Enables the button only while both fields' latest results are successes, and returns that
     * decision so onFieldValidated can hide the error tip.
     */
    public final boolean updateSubmitButton() {
        if (usernameEditText.getResult().isSuccess() && passwordEditText.getResult().isSuccess()) {
            beginButton.setEnabled(true);
            return true;
        } else {
            beginButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Enter or search clears focus from both fields and keeps their cursors visible; returning
     * false lets the key continue to its default handling.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                usernameEditText.clearFocus();
                passwordEditText.clearFocus();
                usernameEditText.setCursorVisible(true);
                passwordEditText.setCursorVisible(true);
            }
            return false;
        }
    };

    /**
     * Needs onCreateView to have run, since it configures the views found there. Callbacks are set
     * before the bound email is written, so the validation it triggers reaches onFieldValidated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        BundleExtras extras = new BundleExtras(getArguments());
        saveProfile = extras.getBoolean("tag_bool_is_save_profile", BundleExtras.DEFAULT_BOOLEAN);
        dataFrom = extras.getString("key_data_from", "");
        forumName = extras.getString("key_forum_name", "");
        bindAvatarUrl = extras.getString("signup_bind_avatar", "");
        bindEmail = extras.getString("signup_bind_email", "");
        bindUsername = extras.getString("signup_bind_username", "");

        loader = new SocialSignInHelper(getActivity());
        // Sign-up completion is reported back through JoinCompleteCallback, which dismisses this
        // helper's progress dialog.
        loader.loginListener = new JoinCompleteCallback(this);

        usernameEditText.setHint(R.string.email);
        beginButton.setText(R.string.onboarding_signup);

        usernameEditText.setValidatorType(TextValidator.Type.EMAIL);
        passwordEditText.setValidatorType(TextValidator.Type.PASSWORD);

        usernameEditText.setCheckInEditing(true);
        passwordEditText.setCheckInEditing(true);

        // One listener serves both fields; onFieldValidated tells them apart by reference.
        EmailValidationListener validationListener = new EmailValidationListener(this);
        usernameEditText.setCallback(validationListener);
        passwordEditText.setCallback(validationListener);

        emailDomains = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.email_domain_list)));
        emailAdapter = new MentionAutoCompleteAdapter(activity, R.layout.email_autocomplete_dropdown_item, emailDomains);
        usernameEditText.setAdapter(emailAdapter);
        // Domain suggestions from the email domain list appear after a single typed character.
        usernameEditText.setThreshold(1);
        usernameEditText.setOnFocusChangeListener(new FieldFocusClearListener(this));

        // Icons are offset 40dp to the right within their bounds; for example, at density 2.0 a
        // 24px-wide icon gets horizontal bounds from 80 to 104.
        int paddingRight = ForumUtils.dpToPx(activity, 40.0f);

        rightIcon = AdHelper.getDrawable(activity, R.drawable.edittext_right_icon);
        if (rightIcon != null) {
            rightIcon.setBounds(paddingRight, 0,
                    rightIcon.getMinimumWidth() + paddingRight,
                    rightIcon.getMinimumHeight());
        }

        errorIcon = AdHelper.getDrawable(activity, R.drawable.edittext_error_icon);
        if (errorIcon != null) {
            errorIcon.setBounds(paddingRight, 0,
                    errorIcon.getMinimumWidth() + paddingRight,
                    errorIcon.getMinimumHeight());
        }

        // Stays disabled until updateSubmitButton sees two successful fields.
        beginButton.setEnabled(false);
        beginButton.setOnClickListener(new SignUpClickListener(this));

        String loginPrompt = getResources().getString(R.string.ob_sign_up_login_message);
        String loginLink = getResources().getString(R.string.guidance_welcome_login);
        // The anchor points at 'login', but the link handler does not read the URL; any tap
        // switches the join activity to login.
        loginPrompt = loginPrompt + " <a href='login'>" + loginLink + "</a>";
        changeLoginTextView.setText(Html.fromHtml(loginPrompt));
        changeLoginTextView.setMovementMethod(new LoginLinkMovementMethod(this));
        policyTextView.setVisibility(View.VISIBLE);

        FeedHelper.setPolicyText(activity, policyTextView, (ForumStatus) null);
        AdHelper.bindPasswordToggle(passwordToggleButton, passwordEditText, false, false);
        usernameEditText.setOnKeyListener(keyListener);
        passwordEditText.setOnKeyListener(keyListener);

        // A bound email prefills the field and is validated at once through the callback set
        // above.
        if (!StringUtils.isEmpty(bindEmail)) {
            usernameEditText.setText(bindEmail);
            usernameEditText.triggerValidation(true);
        }

        Analytics.loadDataAsync("register", true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side padding is reloaded from resources so that a configuration change picks up the
        // matching dimension.
        int sidePadding = (int) getResources().getDimension(R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(sidePadding, 0, sidePadding, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_email_register, container, false);
        oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        beginButton = (Button) rootView.findViewById(R.id.ob_login_begin_button);
        usernameEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_username_et);
        emailLoadingView = rootView.findViewById(R.id.ob_login_email_loading);
        passwordEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_password_et);
        passwordToggleButton = (ImageView) rootView.findViewById(R.id.ob_login_password_btn);
        errorTipView = (TextView) rootView.findViewById(R.id.ob_login_error_tip_tv);
        changeLoginTextView = (TextView) rootView.findViewById(R.id.ob_login_change_tv);
        policyTextView = (TextView) rootView.findViewById(R.id.ob_login_policy_text);
        // The error tip starts hidden until showFieldError sets a message.
        errorTipView.setVisibility(View.GONE);
        changeLoginTextView.setVisibility(View.VISIBLE);

        // The line spans the full width and is centred horizontally.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) changeLoginTextView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        changeLoginTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        changeLoginTextView.setLayoutParams(params);
        // The forgot-password view in this layout is hidden on the sign-up screen.
        View forgotPwdView = rootView.findViewById(R.id.ob_login_forget_password_tv);
        forgotPwdView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The avatar bitmap is recycled before teardown, and any exception from that is swallowed
        // so super.onDestroy still runs.
        if (avatarBitmap != null) {
            try {
                avatarBitmap.recycle();
            } catch (Exception ignored) {}
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops this fragment when hosted by the join activity; the back event is tracked and
        // the item consumed in every case.
        if (android.R.id.home == item.getItemId()) {
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).popFragment();
            }
            MelvodexTracker.getInstance().trackEvent("Sign Up_Back");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched in case it is still null, since showFieldError and onPause use it.
        if (activity == null) {
            activity = getActivity();
        }
        // Shows the keyboard on the email field with no delay each time the screen resumes.
        ForumUtils.showKeyboard(usernameEditText, 0L);
        usernameEditText.setFocusable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused, using the password field's window.
        ForumUtils.hideKeyboardFromView(activity, passwordEditText);
    }

    /**
     * A null answer is treated like not found: the email counts as available and the field becomes
     * SUCCESS with the tick. Only a true answer marks it EMAIL_DUPLICATED with the error icon.
     */
    public static void onEmailChecked(SignUpFragment host, Boolean emailExists, String errorMsg, AutoValidateEditText field) {
        boolean isAvailable = (emailExists == null || !emailExists) ? true : false;
        if (isAvailable) {
            TextValidator.Result validResult = TextValidator.Result.SUCCESS;
            host.setFieldState(field, 1);
            field.setResult(validResult);
            // With an empty message, text appears only if the success result's ordinal has a case
            // in showFieldError; otherwise the tip is left as it was.
            host.showFieldError(field, validResult, "");
            host.updateSubmitButton();
        } else {
            TextValidator.Result dupResult = TextValidator.Result.EMAIL_DUPLICATED;
            host.setFieldState(field, 2);
            field.setResult(dupResult);
            // A non-empty server message is shown as given; an empty one falls back to the text
            // chosen from the duplicated result.
            host.showFieldError(field, dupResult, errorMsg);
            host.updateSubmitButton();
        }
    }
}
