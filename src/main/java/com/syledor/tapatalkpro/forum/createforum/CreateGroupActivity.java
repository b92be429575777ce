/*
 * Collects a group name and a group ID as the first step of creating a group. Typing a name checks
 * its length and derives an ID from it. Every change to the ID field, whether typed or derived, is
 * debounced and checked through GroupIdChecker, which may accept the ID, suggest another one or
 * return an error. The shared fields groupId and nameValid link these streams: Next is enabled
 * after an accepted or suggested ID while the name is valid, and a click passes both texts to
 * NewGroupSettingsActivity.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TkTextInputLayout;
import com.melvodex.base.analytics.MelvodexTracker;

import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.base.BaseActivity2;
import app.feed.forum.GroupIdCheckOnSubscribe;
import app.feed.forum.GroupIdChecker;
import app.onboarding.interest.AppSessionManager;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseActivity2 {

    public View scrollView;
    public ObNextBtnView nextButton;
    public Toolbar toolbar;
    public EditText groupNameEditText, groupIdEditText;
    public TkTextInputLayout groupNameTip, groupIdTip;
    /**
     * groupId holds the last ID sent for checking or taken from a suggestion; comparing against it
     * keeps the same value from being checked twice. The Next click overwrites both fields with
     * the current texts.
     */
    public String groupName, groupId;
    public Activity activity;
    public GroupIdChecker groupIdChecker;
    /**
     * Set by the name stream and read by the ID-check handler to decide whether Next may be
     * enabled.
     */
    public boolean nameValid = false;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        activity.startActivity(intent);
        MelvodexTracker.getInstance().trackEvent("Create Group Start");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (scrollView != null) {
            int headerHorizontalPadding = (int) getResources()
                    .getDimension(R.dimen.activity_lone_horizontal_margin);
            scrollView.setPadding(headerHorizontalPadding,0,headerHorizontalPadding,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_new_lay);
        activity = this;
        AppSessionManager.getInstance().addActivity(this);
        scrollView = findViewById(com.facebook.R.id.scrollView);
        nextButton = findViewById(R.id.ob_choose_next_btn);
        toolbar = findViewById(R.id.toolbar);
        groupNameEditText = findViewById(R.id.groupName);
        groupIdEditText = findViewById(R.id.groupId);
        groupNameTip = findViewById(R.id.groupNameTip);
        groupIdTip = findViewById(R.id.groupIdTip);
        // Stays disabled until an ID check succeeds.
        nextButton.setEnabled(false);
        setToolbar(toolbar);
        getSupportActionBar().setTitle(R.string.name_your_group);
        groupIdChecker = new GroupIdChecker(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupName = groupNameEditText.getEditableText().toString();
                groupId = groupIdEditText.getEditableText().toString();
                NewGroupSettingsActivity.launchFromStep1(CreateGroupActivity.this, groupName, groupId);
            }
        });
        // Keeps the ID helper text as the hint followed by the current ID; an empty ID shows the
        // hint alone.
        RxTextView.textChanges(groupIdEditText).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String inputStr = String.valueOf(charSequence);
                if (!StringUtils.isEmpty(inputStr)) {
                    groupIdTip.setHelperText(getString(R.string.group_id_hint) + inputStr);
                } else {
                    groupIdTip.setHelperText(getString(R.string.group_id_hint));
                }
            }
        });
        RxTextView.textChanges(groupNameEditText)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String inputStr = String.valueOf(charSequence);
                if (!StringUtils.isEmpty(inputStr)) {
                    // Names of 3 to 50 characters are valid, and the result is kept in nameValid
                    // for the ID-check handler.
                    if (inputStr.length() < 3 || inputStr.length() > 50) {
                        groupNameTip.setError(getString(R.string.invalidate_forum));
                        nameValid = false;
                    } else {
                        groupNameTip.setHelperText(getString(R.string.group_name_tip));
                        nameValid = true;
                    }
                    // Derives the ID by dropping every character that is not an ASCII letter or
                    // digit and then lowercasing, so "My Group 7!" becomes "mygroup7". Setting
                    // this text triggers both ID streams.
                    String groupIdStr = inputStr.replaceAll("[^a-zA-Z0-9]", "");
                    groupIdStr = groupIdStr.toLowerCase();
                    groupIdEditText.setText(groupIdStr);
                } else {
                    // An empty name clears the ID, which also resets the ID helper text through
                    // the first ID stream.
                    groupIdEditText.setText("");
                    groupNameTip.setHelperText(getString(R.string.group_name_tip));
                    nextButton.setEnabled(false);
                    nameValid = false;
                }
            }
        });
        // skip(1) drops the current-text value RxTextView emits on subscribe, and debounce waits
        // for a 500 ms pause so the check runs only after typing settles.
        RxTextView.textChanges(groupIdEditText).skip(1)
                .debounce(500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .flatMap(new Func1<CharSequence, Observable<ApiResponse>>() {
            @Override
            public Observable<ApiResponse> call(CharSequence charSequence) {
                String currentGroupId = String.valueOf(charSequence);
                Observable<ApiResponse> observable = null;
                // Only a non-empty ID that differs from the last checked one starts a check, and
                // Next stays disabled until the result arrives. Writing the ID back with the
                // cursor at the end fires another text change, which then equals groupId and
                // starts no check.
                if (!StringUtils.isEmpty(currentGroupId) && !currentGroupId.equals(groupId)) {
                    groupId = currentGroupId;
                    groupIdEditText.setText(groupId);
                    groupIdEditText.setSelection(groupId.length());
                    nextButton.setEnabled(false);
                    observable = Observable.create(new GroupIdCheckOnSubscribe(groupIdChecker, groupId),
                            Emitter.BackpressureMode.BUFFER);
                } else if (StringUtils.isEmpty(currentGroupId)) {
                    groupId = "";
                    groupIdTip.setHelperText(getString(R.string.group_id_hint));
                    nextButton.setEnabled(false);
                }
                return observable;
            }
        }).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<ApiResponse>() {
            @Override
            public void call(ApiResponse apiResponse) {
                if (apiResponse != null) {
                    JsonFieldReader fieldReader = new JsonFieldReader(apiResponse.data);
                    // For an accepted ID, Next is enabled only if the name is also valid, and the
                    // soft keyboard is toggled.
                    if (fieldReader.getBoolean("result", JsonFieldReader.DEFAULT_BOOLEAN)) {
                        if (nameValid) {
                            nextButton.setEnabled(true);
                        }
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } else {
                        nextButton.setEnabled(false);
                        String error  = fieldReader.getString("error", "");
                        String suggest = fieldReader.getString("suggest", "");
                        // A suggested ID replaces the field and becomes groupId before its
                        // debounced change arrives, so the suggestion is not checked again and
                        // counts as accepted. Without a suggestion, the server error is shown
                        // under the field.
                        if (!StringUtils.isEmpty(suggest)) {
                            groupIdEditText.setText(suggest);
                            groupIdEditText.setSelection(suggest.length());
                            groupId = suggest;
                            if (nameValid) {
                                nextButton.setEnabled(true);
                            }
                            groupIdTip.setHelperText(getString(R.string.group_id_hint) + groupId);
                        } else {
                            groupIdTip.setError(error);
                        }
                    }
                } else {
                    // With no response, Next stays disabled.
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back from the toolbar records the step-1 back event before the default handling
            // runs.
            MelvodexTracker.getInstance().trackEventWithProperty("Create Group Step1 Click", "Type", "Back");
        }
        return super.onOptionsItemSelected(item);
    }
}
