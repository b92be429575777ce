/*
 * Fragment that builds and submits a forum registration form. onCreateView inflates the container,
 * button and policy text. onActivityCreated restores the SSO flag, forum id and prefetched
 * account, then uses the cached ForumStatus or loads it before calling setupFields. setupFields
 * adds username, email, password and one row per custom field, and links their editors through the
 * shared editTexts list. The register button checks the input, gathers custom values into a map
 * and hands a register LoginRequest to ForumLoginHelper, with RegisterResultCallback receiving the
 * result.
 */
package app.forum.join;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.shared.BaseFragment;
import app.forum.menu.LoadingHost;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.util2.AnalyticsHelper;
import app.util.ForumUtils;
import app.constants.UserSession;
import app.model.link.UserStats;
import app.network.request.BundleExtras;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.ForumManager;
import app.core.StringUtils;
import app.core.ThemeConfig;
import app.core.ToastUtils;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SsoRegisterRequest extends BaseFragment {
    public ForumStatus forumStatus;
    public EditText usernameEdit;
    public EditText emailEdit;
    public EditText passwordEdit;
    public Button registerButton;
    public TextView policyText;
    public View emailLayout;
    public LinearLayout fieldContainer;
    public ImageView passwordToggle;
    /**
     * True when the arguments ask for SSO registration or when the forum's SSO stage is enabled;
     * it also controls prefilling from the session and the sameEmail flag.
     */
    public boolean ssoRegister;
    public PrefetchAccountInfo accountInfo;
    public BaseActivity2 activity;
    /**
     * Replaced by the prefetched account's list when an account is present, so it can be null;
     * setupFields checks for that before building custom rows.
     */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<>();
    /**
     * One holder per custom field, in display order; the submit handler reads each holder's
     * EditText and picker to build the value map.
     */
    public ArrayList<RequiredFieldHolder> fieldHolders = new ArrayList<>();
    /**
     * Its order sets IME "Next" navigation. setupFields creates it and createFieldView appends to
     * it, so it must exist before any createFieldView call.
     */
    public ArrayList<EditText> editTexts;
    public View tipLayout;
    public int forumId;

    /**
     * These three keys are the same ones onActivityCreated reads and onSaveInstanceState writes,
     * so arguments and saved state share one format.
     */
    public static SsoRegisterRequest newInstance(PrefetchAccountInfo accountInfo, int forumId, boolean shouldSsoRegister) {
        SsoRegisterRequest fragment = new SsoRegisterRequest();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account_info", accountInfo);
        bundle.putInt("melvodex_forum_id", forumId);
        bundle.putBoolean("forum_login_should_sso_register", shouldSsoRegister);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        // After recreation, the saved state takes priority over the original arguments.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            BundleExtras extras = new BundleExtras(bundle);
            // An exception while reading leaves the fields at their defaults; forumStatus then
            // stays null and the load path runs with whatever forumId was read.
            try {
                ssoRegister = extras.getBoolean("forum_login_should_sso_register", BundleExtras.DEFAULT_BOOLEAN);
                forumId = bundle.getInt("melvodex_forum_id");
                forumStatus = ForumManager.ForumStatusManager.instance.getCachedStatus(forumId);
                // Example: arguments carrying false still lead to SSO registration when the cached
                // forum status has its SSO stage enabled.
                ssoRegister = ssoRegister || (forumStatus != null && forumStatus.isSsoStageEnable());
                accountInfo = (PrefetchAccountInfo) bundle.getSerializable("account_info");
                if (accountInfo != null) {
                    customFields = accountInfo.customFields;
                }
            } catch (Exception ignored) {}
        }
        // With a cached status the form is built at once. Otherwise loading is shown, and each
        // load outcome either builds the form or closes the screen.
        if (forumStatus != null) {
            setupFields();
        } else {
            if (activity instanceof LoadingHost) ((LoadingHost) activity).setTabs();
            // Loads the forum, then its status, on the IO scheduler. Results are observed on the
            // main thread because setupFields touches views.
            activity.loadForum(forumId)
                    .flatMap(new Func1() {
                        @Override
                        public Object call(Object o) {
                            MelvodexForum forum = (MelvodexForum) o;
                            return activity.loadForumStatus(forum);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load hides loading and finishes the activity unless it is
                            // already finishing; any exception here is swallowed so the error path
                            // cannot throw.
                            try {
                                if (activity instanceof LoadingHost) ((LoadingHost) activity).refresh();
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            ForumStatus forumStatus = (ForumStatus) o;
                            if (activity instanceof LoadingHost) ((LoadingHost) activity).refresh();
                            // Assigns the fragment field explicitly, because the local variable of
                            // the same name shadows it, and setupFields reads the field.
                            SsoRegisterRequest.this.forumStatus = forumStatus;
                            setupFields();
                        }
                    });
        }
    }

    /**
     * Requires a non-null forumStatus and the views bound in onCreateView; it adds rows to
     * fieldContainer and does not clear it first.
     */
    public final void setupFields() {
        updateActionBar();
        // Must be set before the createFieldView calls below, which append to it.
        editTexts = new ArrayList<>();

        if (forumStatus.isSsoStageEnable()) {
            tipLayout.setVisibility(View.VISIBLE);
        }

        // Username and email are prefilled from the session when a user is logged in or when this
        // is an SSO registration.
        boolean ssoLogin = UserSession.getInstance().isLoggedIn() || ssoRegister;

        //username
        ViewGroup containerView = createFieldView(getString(R.string.username));
        fieldContainer.addView(containerView);
        // In the SSO stage only the username row is added to the screen, and it gets its own
        // explanatory description.
        if (forumStatus.isSsoStageEnable()) {
            TextView description = containerView.findViewById(R.id.required_field_item_description_tv);
            description.setText(R.string.forum_ttg2_join_username_description);
        }
        usernameEdit = containerView.findViewById(R.id.required_field_item_value_et);
        usernameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (ssoLogin) {
            String username = UserSession.getInstance().getUsername();
            if (!StringUtils.isEmpty(username)) {
                usernameEdit.setText(username);
            }
        }

        //email
        emailLayout = createFieldView(getString(R.string.email));
        // In the SSO stage the email row is not added, but its EditText is still created and kept,
        // so the submit path can read it.
        if (!forumStatus.isSsoStageEnable()) {
            fieldContainer.addView(emailLayout);
        }
        emailEdit = emailLayout.findViewById(R.id.required_field_item_value_et);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (ssoLogin) {
            String email = UserSession.getInstance().getEmail();
            if (!StringUtils.isEmpty(email)) {
                emailEdit.setText(email);
            }
        }

        //password
        ViewGroup passwordField = createFieldView(getString(R.string.password));
        // The password row follows the same rule as email: hidden in the SSO stage but still
        // created.
        if (!forumStatus.isSsoStageEnable()) {
            fieldContainer.addView(passwordField);
        }
        passwordEdit = passwordField.findViewById(R.id.required_field_item_value_et);
        passwordToggle = passwordField.findViewById(R.id.required_field_pwd_btn);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Password is the last typed field when there are no custom fields, so its key shows Done;
        // otherwise it shows Next.
        passwordEdit.setImeOptions(ForumUtils.isEmpty(customFields)
                ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        passwordToggle.setVisibility(View.VISIBLE);
        AdHelper.setupPasswordToggle(passwordToggle, passwordEdit, false, false);

        //custom fields
        if (customFields != null) {
            // Every custom field gets a holder and a row inflated from the same item layout. The
            // field's kind then chooses between a date field, a plain text field or an option
            // picker.
            for (int i = 0; i < customFields.size(); i++) {
                RequiredFieldHolder fieldHolder = new RequiredFieldHolder(activity, customFields.get(i));
                fieldHolders.add(fieldHolder);
                ViewGroup fieldView = (ViewGroup) fieldHolder.activity.getLayoutInflater()
                        .inflate(R.layout.requied_field_item, fieldContainer, false);
                TextView nameTextView = fieldView.findViewById(R.id.required_field_item_name_tv);
                TextView descriptionTextView = fieldView.findViewById(R.id.required_field_item_description_tv);
                fieldHolder.editText = fieldView.findViewById(R.id.required_field_item_value_et);
                nameTextView.setText(fieldHolder.field.name);
                if (StringUtils.isEmpty(fieldHolder.field.description)) {
                    descriptionTextView.setVisibility(View.GONE);
                } else {
                    descriptionTextView.setVisibility(View.VISIBLE);
                    descriptionTextView.setText(fieldHolder.field.description);
                }
                // Birthday: the raw prefetched text is shown, and when it splits by field.format
                // into exactly three parts they become year, month and day before the date field
                // is set up.
                if (fieldHolder.field.isBirthday()) {
                    fieldHolder.editText.setText(fieldHolder.field.prefetchValue);
                    if (!StringUtils.isEmpty(fieldHolder.field.prefetchValue)) {
                        CustomRegisterField field = fieldHolder.field;
                        String[] dateParts = DateUtils.splitDate(field.format, field.prefetchValue);
                        if (dateParts != null && dateParts.length == 3) {
                            fieldHolder.year = Integer.valueOf(dateParts[0]);
                            fieldHolder.month = Integer.valueOf(dateParts[1]);
                            fieldHolder.day = Integer.valueOf(dateParts[2]);
                        }
                    }
                    fieldHolder.setupBirthdayField();
                } else if (!fieldHolder.field.isRadioType() && !fieldHolder.field.isDropType()
                        && !fieldHolder.field.isCheckBoxType()) {
                    // Text fields prefer the prefetched value, then the default. Any other kind
                    // that reaches this branch stays empty.
                    if (fieldHolder.field.isInputType() || fieldHolder.field.isTextAreaType()) {
                        if (!StringUtils.isEmpty(fieldHolder.field.prefetchValue)) {
                            fieldHolder.editText.setText(fieldHolder.field.prefetchValue);
                        } else if (!StringUtils.isEmpty(fieldHolder.field.defaultValue)) {
                            fieldHolder.editText.setText(fieldHolder.field.defaultValue);
                        }
                    }
                } else {
                    // options come as "value=label" pairs separated by '|'
                    String options = fieldHolder.field.options;
                    if (options != null) {
                        // Example: "m=Male|f=Female" gives two options, (m, Male) and (f, Female).
                        // "x" without '=' is skipped, and "a=b=c" keeps value a and label b.
                        String[] optionPairs = options.split("\\|");
                        for (int j = 0; j < optionPairs.length; j++) {
                            String[] pair = optionPairs[j].split("=");
                            if (pair.length >= 2) {
                                RequiredFieldHolder.Option option = fieldHolder.new Option();
                                option.value = pair[0];
                                option.label = pair[1];
                                fieldHolder.options.add(option);
                            }
                        }
                    }
                    // Option rows cannot be typed into or focused; a tap opens the picker through
                    // OptionFieldClickListener.
                    fieldHolder.editText.setInputType(InputType.TYPE_NULL);
                    fieldHolder.editText.setClickable(true);
                    fieldHolder.editText.setFocusable(false);
                    fieldHolder.editText.setHint(fieldHolder.activity.getString(R.string.custom_please_select));
                    String value = null;
                    if (fieldHolder.field.isCheckBoxType()) {
                        ArrayList checkedIndexes = new ArrayList();
                        if (!StringUtils.isEmpty(fieldHolder.field.prefetchValue)) {
                            value = fieldHolder.field.prefetchValue;
                        } else if (!StringUtils.isEmpty(fieldHolder.field.defaultValue)) {
                            value = fieldHolder.field.defaultValue;
                        }
                        if (!StringUtils.isEmpty(value)) {
                            // Example: value "m|f" with options m and f checks indexes 0 and 1.
                            // Matching ignores case, and selectedIndex ends on the last match.
                            String[] checkedValues = value.split("\\|");
                            for (int j = 0; j < checkedValues.length; j++) {
                                String checkedValue = checkedValues[j];
                                for (int k = 0; k < fieldHolder.options.size(); k++) {
                                    if (fieldHolder.options.get(k).value.equalsIgnoreCase(checkedValue)) {
                                        fieldHolder.selectedIndex = k;
                                        checkedIndexes.add(Integer.valueOf(k));
                                    }
                                }
                            }
                        }
                        // With nothing checked the picker starts empty; otherwise it starts with
                        // those indexes, and updateCheckedText writes them into the field.
                        if (checkedIndexes.size() == 0) {
                            fieldHolder.picker = fieldHolder.new OptionPicker(fieldHolder.options);
                        } else {
                            fieldHolder.picker = fieldHolder.new OptionPicker(fieldHolder.options, checkedIndexes);
                            fieldHolder.updateCheckedText();
                        }
                    } else {
                        if (!StringUtils.isEmpty(fieldHolder.field.prefetchValue)) {
                            value = fieldHolder.field.prefetchValue;
                        } else if (!StringUtils.isEmpty(fieldHolder.field.defaultValue)) {
                            value = fieldHolder.field.defaultValue;
                        }
                        // -1 means nothing selected. The first option whose value equals the
                        // prefetched or default value, ignoring case, wins.
                        int selected = -1;
                        if (!StringUtils.isEmpty(value)) {
                            for (int j = 0; j < fieldHolder.options.size(); j++) {
                                if (fieldHolder.options.get(j).value.equalsIgnoreCase(value)) {
                                    selected = j;
                                    break;
                                }
                            }
                        }
                        // The gender fallback also compares option labels. Its source is the
                        // prefetched value or the stored "melvodex_gender" preference.
                        if (selected == -1 && fieldHolder.field.isGender()) {
                            String gender = fieldHolder.field.prefetchValue;
                            if (StringUtils.isEmpty(gender)) {
                                gender = PreferenceManager.getDefaultSharedPreferences(fieldHolder.activity)
                                        .getString("melvodex_gender", "");
                            }
                            if (!StringUtils.isEmpty(gender)) {
                                for (int j = 0; j < fieldHolder.options.size(); j++) {
                                    if (fieldHolder.options.get(j).value.equalsIgnoreCase(gender)
                                            || fieldHolder.options.get(j).label.equalsIgnoreCase(gender)) {
                                        selected = j;
                                        break;
                                    }
                                }
                            }
                        }
                        // Country fallback: the prefetched value or the "melvodex_locale"
                        // preference, cut after its first underscore, e.g. "en_US" becomes "US".
                        // If that is empty, the device locale's country is used.
                        if (selected == -1 && fieldHolder.field.isCountry()) {
                            String country = fieldHolder.field.prefetchValue;
                            if (StringUtils.isEmpty(country)) {
                                country = PreferenceManager.getDefaultSharedPreferences(fieldHolder.activity)
                                        .getString("melvodex_locale", "");
                            }
                            if (!StringUtils.isEmpty(country) && country.contains("_")) {
                                country = country.substring(country.indexOf("_") + 1, country.length());
                            }
                            Locale locale = fieldHolder.activity.getResources().getConfiguration().locale;
                            if (StringUtils.isEmpty(country)) {
                                country = locale.getCountry();
                            }
                            // Matches by option value, by label, or by a label equal to the
                            // locale's display country name, so a label such as "United States"
                            // can match even when the values are codes.
                            for (int j = 0; j < fieldHolder.options.size(); j++) {
                                if (fieldHolder.options.get(j).value.equalsIgnoreCase(country)
                                        || fieldHolder.options.get(j).label.equalsIgnoreCase(country)
                                        || fieldHolder.options.get(j).label.equalsIgnoreCase(locale.getDisplayCountry())) {
                                    selected = j;
                                    break;
                                }
                            }
                        }
                        // The picker receives -1 when nothing matched, and the field text is set
                        // only for a real selection.
                        fieldHolder.picker = fieldHolder.new OptionPicker(fieldHolder.options, selected);
                        if (selected != -1) {
                            fieldHolder.editText.setText(fieldHolder.options.get(selected).label);
                        }
                    }
                    fieldHolder.editText.setOnClickListener(new OptionFieldClickListener(fieldHolder));
                }
                fieldContainer.addView(fieldView);
                // Adding the custom row's editor here puts it after password in navigation order;
                // a failed lookup or cast just leaves that row out.
                try {
                    editTexts.add((EditText) fieldView.findViewById(R.id.required_field_item_value_et));
                } catch (Exception ignored) {}
            }
        }

        // On "Next", finds v in editTexts and focuses the following editor. If v is last, or the
        // next editor is an option field with TYPE_NULL, it hides the keyboard and returns false
        // so default handling continues.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    for (int i = 0; i < editTexts.size(); i++) {
                        if (editTexts.get(i).equals(v)) {
                            if (i != editTexts.size() - 1 && editTexts.get(i + 1).getInputType() != InputType.TYPE_NULL) {
                                editTexts.get(i + 1).requestFocus();
                                return true;
                            } else {
                                ForumUtils.hideKeyboardFromView(activity, v);
                            }
                        }
                    }
                }
                return false;
            }
        };

        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnEditorActionListener(onEditorActionListener);
        }

        // Applies the theme's button background and then its text color to the register button.
        ColorUtils.applyColor(registerButton, ThemeConfig.ThemeColors.instance.buttonBackground(activity, true));
        ColorUtils.applyColor(registerButton, ThemeConfig.ThemeColors.instance.buttonText(activity));

        // The button label depends on the forum's stage, the same check updateActionBar uses for
        // the title.
        if (forumStatus.isTtgStageOver1()) {
            registerButton.setText(R.string.join);
        } else {
            registerButton.setText(R.string.joinforum_text_createaccountdial_title);
        }

        // Checks run in order: the username must be non-blank. Outside the SSO stage the password
        // must also be non-empty and longer than 3 characters, so "abc" is rejected and "abcd"
        // passes.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumUtils.hideKeyboardFromView(activity, usernameEdit);
                boolean ready;
                if (!StringUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                    if (!forumStatus.isSsoStageEnable()) {
                        String password = AnalyticsHelper.trimmedText(passwordEdit);
                        if (StringUtils.isEmpty(password)) {
                            ToastUtils.showResource(activity, R.string.tapatalkid_usernameorpassword_empty);
                            ready = false;
                        } else if (password.length() <= 3) {
                            ToastUtils.showResource(activity, R.string.tapatalkid_password_length);
                            ready = false;
                        } else {
                            ready = true;
                        }
                    } else {
                        ready = true;
                    }
                } else {
                    ToastUtils.showShort(activity, getString(R.string.username) + getString(R.string.requied_field_cannot_empty));
                    ready = false;
                }
                if (!ready) {
                    return;
                }
                // Every custom field must be non-empty. The first empty one shows a toast, sets
                // the map to null and stops the loop, which blocks the submit below.
                HashMap customMap = new HashMap();
                for (int i = 0; i < fieldHolders.size(); i++) {
                    RequiredFieldHolder fieldHolder = fieldHolders.get(i);
                    CustomRegisterField field = fieldHolder.field;
                    String key = field.key;
                    EditText editText = fieldHolder.editText;
                    String value = editText.getEditableText().toString().trim();
                    if (value.equals("")) {
                        ToastUtils.showShort(activity, field.name + getString(R.string.requied_field_cannot_empty));
                        customMap = null;
                        break;
                    }
                    if (field.isBirthday()) {
                        // A birthday value is also offered to UserStats, which receives it
                        // together with the field's format.
                        UserStats stats = UserStats.getInstance(activity);
                        stats.setBirthdayIfEmpty(value, field.format);
                    }
                    if (field.isInputType() || field.isTextAreaType()) {
                        // Each field kind stores a different value: text is converted to bytes,
                        // checkboxes store their checked values, and radio or drop-down fields
                        // store the selected option's value.
                        customMap.put(key, StringUtils.getBytesOrEmpty(value));
                    }
                    if (field.isCheckBoxType()) {
                        customMap.put(key, fieldHolder.getCheckedValues());
                    }
                    if (field.isRadioType() || field.isDropType()) {
                        customMap.put(key, fieldHolder.getSelectedValue());
                    }
                }
                if (customMap == null) {
                    return;
                }

                String userName = AnalyticsHelper.trimmedText(usernameEdit);
                String email = AnalyticsHelper.trimmedText(emailEdit);
                String password = AnalyticsHelper.trimmedText(passwordEdit);

                ForumUtils.hideKeyboardFromView(activity, usernameEdit);
                if (activity instanceof LoadingHost) {
                    ((LoadingHost) activity).setTabs();
                }
                ForumLoginHelper.LoginRequest req = new ForumLoginHelper.LoginRequest();
                req.isRegister = true;
                // sameEmail is true only for SSO registration when the typed email equals the
                // session email, ignoring case.
                req.sameEmail = ssoRegister && email.equalsIgnoreCase(UserSession.getInstance().getEmail());
                req.userName = userName;
                req.email = email;
                req.password = password;
                req.customFieldValues = customMap;
                req.autoLogin = true;
                req.accountInfo = accountInfo;

                ForumLoginHelper login = new ForumLoginHelper(activity);
                // The outcome goes to RegisterResultCallback, which hides loading and shows a
                // toast on failure.
                login.login(forumStatus, req, new RegisterResultCallback(SsoRegisterRequest.this));
            }
        });
        FeedHelper.bindEulaPolicyText(activity, policyText, forumStatus);
    }

    /**
     * Only acts for a BaseActivity host that has an action bar. It shows the plain title with Up
     * navigation, and picks the title by stage; before the status loads it uses the create-account
     * title.
     */
    public final void updateActionBar() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            activity.hideNavSpinner();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle((CharSequence)null);
            if (forumStatus != null && forumStatus.isTtgStageOver1()) {
                actionBar.setTitle(R.string.join);
            } else {
                actionBar.setTitle(R.string.joinforum_text_createaccountdial_title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the container, button, policy text and tip layout that setupFields later fills, so
        // this must run before setupFields.
        View layout = inflater.inflate(R.layout.required_field_view, container, false);
        fieldContainer = layout.findViewById(R.id.required_field_container);
        registerButton = layout.findViewById(R.id.forumreg_register_btn);
        policyText = layout.findViewById(R.id.forumreg_policy_text);
        tipLayout = layout.findViewById(R.id.tip_layout);
        return layout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the title and action bar settings each time the fragment becomes visible
        // again.
        if (!hidden) updateActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the same keys newInstance uses. The forum id comes from the loaded status when
        // there is one, otherwise from the stored forumId.
        savedInstanceState.putBoolean("forum_login_should_sso_register", ssoRegister);
        savedInstanceState.putInt("melvodex_forum_id",
                forumStatus != null ? forumStatus.melvodexForum.getId() : forumId);
        savedInstanceState.putSerializable("account_info", accountInfo);
    }

    /**
     * Inflates a standard row labelled "required" and appends its EditText to editTexts, so the
     * order of calls sets the navigation order, and editTexts must already be initialized.
     */
    public final ViewGroup createFieldView(String fieldName) {
        ViewGroup containerView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.requied_field_item, fieldContainer, false);
        TextView nameTextView = containerView.findViewById(R.id.required_field_item_name_tv);
        TextView descriptionTextView = containerView.findViewById(R.id.required_field_item_description_tv);
        nameTextView.setText(fieldName);
        descriptionTextView.setVisibility(View.VISIBLE);
        descriptionTextView.setText(R.string.required);
        EditText editText = containerView.findViewById(R.id.required_field_item_value_et);
        editTexts.add(editText);
        return containerView;
    }
}
