/*
 * Shows the account settings list and turns each row tap into an action. onCreate fills a
 * RecyclerView adapter with five row keys and starts an AccountSettingsPresenterImpl that uses
 * this activity as its view. The presenter handles the profile picture, permission and activity
 * results, and calls back here to refresh that row. Username and birthday edits go through dialogs
 * whose listeners receive this activity. Password and email edits open UpdateTTIDPwdEmailActivity,
 * and a successful password update closes this screen with a sign-in-again result for its own
 * caller.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.ui.settings.push.AccountSettingsDividerDecoration;
import app.ui.settings.push.BirthdayDateSetListener;
import app.ui.settings.push.DismissDialogClickListener;
import app.ui.settings.push.EmailConfirmClickListener;
import app.ui.settings.push.UsernameChangeClickListener;
import app.util.ForumUtils;
import app.constants.UserSession;
import app.model.link.UserStats;
import app.core.StringUtils;
import app.base.BaseActivity;
import app.ads.display.AdTargeting;
import app.main.ui.profile.account.contract.AccountSettingsPresenter;
import app.main.ui.profile.account.contract.AccountSettingsView;
import app.main.ui.profile.account.presenter.AccountSettingsPresenterImpl;
import app.ui.settings.push.AccountAdapter;
import app.endless.AdHelper;
import app.endless.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MelvodexAccountSettingsActivity extends BaseActivity implements AccountAdapter.AccountActionListener, AccountSettingsView {
    public MelvodexAccountSettingsActivity self;
    public AccountAdapter adapter;
    /**
     * Calendar fields of the birthday being edited, with birthMonth 1-based (1 to 12);
     * onAccountAction fills them before the date picker opens.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    
    public ProgressDialog progressDialog;
    public AccountSettingsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the layout is
        // inflated.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);

        self = this;
        setContentView(R.layout.common_activity_refresh_recycler_toolbar_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setToolbar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.Settings);

        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        recyclerView.setLayoutManager(layoutManager);

        // Index -1 appends the decoration after any already added.
        recyclerView.addItemDecoration(new AccountSettingsDividerDecoration(this), -1);
        adapter = new AccountAdapter(self, this);
        // Row keys in display order; the view callbacks find the profile picture row later by
        // looking up its key.
        List<String> data = new ArrayList<>();
        data.add("profile_picture");
        data.add("username");
        data.add("birth");
        data.add("password");
        data.add("email");
        // The adapter's list may be null or already filled, so it is normalised to exactly these
        // five keys.
        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        if (adapter.items.size() > 0) {
            adapter.items.clear();
        }
        adapter.items.addAll(data);
        recyclerView.setAdapter(adapter);

        progressDialog = new ProgressDialog(self);
        progressDialog.setMessage(self.getString(R.string.tapatalkid_progressbar));

        AccountSettingsPresenterImpl presenterImpl = new AccountSettingsPresenterImpl(this);
        presenter = presenterImpl;
        // The presenter is started last, after the adapter and progress dialog it may reach
        // through this view exist.
        presenterImpl.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // detach this view from the presenter
        if (presenter != null) ((AccountSettingsPresenterImpl) presenter).view = null;
    }

    @Override
    public void onProfilePictureLoaded() {
        // indexOf finds the position of the "profile_picture" key, 0 with the list built in
        // onCreate, so only that row is rebound.
        adapter.notifyItemChanged(adapter.items.indexOf("profile_picture"));
    }

    @Override
    public void onProfilePictureUpdated() {
        adapter.notifyItemChanged(adapter.items.indexOf("profile_picture"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // A password screen finished with RESULT_OK makes this screen close with
            // RESULT_SIGN_IN_AGAIN for its own caller; any other result code returns without
            // reaching the presenter.
            case UpdateTTIDPwdEmailActivity.UPDATE_SUCCESS:
                if(resultCode != RESULT_OK)
                    return;
                setResult(app.pro.core.directory.profile.presenter.AccountSettingsPresenterImpl.RESULT_SIGN_IN_AGAIN);
                finish();
                break;
            default:
                // All other request codes, such as those from the profile picture flow, go to the
                // presenter.
                if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAccountAction(CardActionName action, Object attachment, int position) {
        switch (action){
            case TTIDSettings_ProfilePicture_ItemClickAction:
                if (presenter != null) presenter.onProfilePictureClicked();
                break;
            case TTIDSettings_Username_ItemClickAction:
                // The prefilled name is the stored username, an empty string for a logged-in user
                // without one, or the guest label when not logged in.
                final String originalName;
                if (UserSession.getInstance().hasUsername())
                    originalName = UserSession.getInstance().getUsername();
                else if(UserSession.getInstance().isLoggedIn())
                    originalName = "";
                else
                    originalName = self.getString(R.string.fav_guest_label);

                String title = self.getString(R.string.createaccountdialog_username);

                final EditText editUsername = new EditText(this);
                editUsername.setText(originalName);
                // The cursor goes to the end of the prefilled text.
                editUsername.setSelection(editUsername.getText().toString().length());
                editUsername.setMaxHeight(ForumUtils.dpToPx(this, 180.0F));

                FrameLayout container = new FrameLayout(this);
                container.addView(editUsername);
                int margin = ForumUtils.dpToPx(this, 20.0F);
                // After addView the container has given the field FrameLayout params, which take
                // the 20dp side margins.
                if (editUsername.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editUsername.getLayoutParams();
                    params.setMarginStart(margin);
                    params.setMarginEnd(margin);
                    editUsername.setLayoutParams(params);
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(title);
                alertDialog.setView(container);
                // The listener gets the original name, so it has the starting value to check the
                // edit against.
                alertDialog.setPositiveButton(R.string.ok, new UsernameChangeClickListener(this, editUsername, originalName));
                alertDialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this));
                alertDialog.show();
                break;
            case TTIDSettings_Birth_ItemClickAction:
                SimpleDateFormat originalFormat;
                try {
                    // The birthday is read as yyyy-MM-dd; for example "1990-05-17" gives 1990,
                    // MONTH 4 plus one = 5, and 17. An empty value falls back to 1970-01-01, and
                    // on ParseException the fields keep whatever values they last held.
                    String birth = UserStats.getInstance(self).getBirthday();
                    originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    if (StringUtils.isEmpty(birth)) {
                        birthYear = 1970;
                        birthMonth = 1;
                        birthDay = 1;
                    } else {
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(originalFormat.parse(birth));
                        birthYear = cal.get(Calendar.YEAR);
                        birthMonth = cal.get(Calendar.MONTH) + 1;
                        birthDay = cal.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // DatePickerDialog takes a 0-based month, so May (birthMonth 5) is passed as 4.
                new DatePickerDialog(self, new BirthdayDateSetListener(this), birthYear, birthMonth - 1, birthDay).show();
                break;
            case TTIDSettings_Password_ItemClickAction:
                int viewType;
                // "has_password" defaults to 1: an existing password opens view type 2 (change,
                // asks for the old one), otherwise view type 1 (set a new one).
                if(1 == UserSession.getInstance().prefs.getInt("has_password", 1))
                    viewType = 2;
                else
                    viewType = 1;
                UpdateTTIDPwdEmailActivity.launch(self, viewType);
                break;
            case TTIDSettings_Email_ItemClickAction:
                UserSession userSession = UserSession.getInstance();
                // With an unverified email and no resend recorded ("email_resend_status" not "1"),
                // a list of email operations is offered; otherwise the email edit screen (view
                // type 3) opens directly.
                if(!userSession.isEmailVerified() && !"1".equals(userSession.prefs.getString("email_resend_status", "0"))){
                    AlertDialog.Builder emailDialog = new AlertDialog.Builder(this);
                    emailDialog.setTitle(this.getString(R.string.information));
                    EmailConfirmClickListener listener = new EmailConfirmClickListener(this);
                    emailDialog.setItems(getResources().getTextArray(R.array.email_operation), listener);
                    emailDialog.create().show();
                }else{
                    UpdateTTIDPwdEmailActivity.launch(self, 3);
                }
                break;
            case TTIDSettings_PersonalizedAds_OpenAction:
                // Turning personalised ads on passes consent 1, and turning them off passes 0.
                AdTargeting.applyGdprConsent(self, 1, false);
                break;
            case TTIDSettings_PersonalizedAds_CloseAction:
                AdTargeting.applyGdprConsent(self, 0, false);
                break;
            default: break;
        }
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * Started for a result so the caller can receive RESULT_SIGN_IN_AGAIN after a password update.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MelvodexAccountSettingsActivity.class);
        activity.startActivityForResult(intent, requestCode);
        AdHelper.onActivityLaunched(activity);
    }
}
