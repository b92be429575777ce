/*
 * Drives a forum login screen. It loads one forum and its status, binds a username and password
 * form, and sends sign-in, registration and password-reset requests. onActivityCreated restores
 * the forum id, account info and username from saved state or arguments, loads the forum status
 * off the main thread, then builds the engine and binds the form. Form login and the
 * forced-account join path both go through startLogin, which finishes the login activity on
 * success or first runs a connect flow. Register and password-reset calls go through the engine
 * and come back to onResult, which picks the next dialog from the method name and the result map.
 * The engine exists only after the load delivers a status, so the dialogs that call it depend on
 * that load having finished.
 */
package app.forum.join;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.feed.UserSessionSaver;
import app.forum.join.sync.ProfileSyncer;
import app.login.LoadingHost;
import app.profile.adapter.SignInRequest;
import app.lifecycle.BaseFragment;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.constants.UserSession;
import app.network.request.LoginListener;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.core.ForumManager;
import app.base.BaseActivity;
import app.base.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JoinForumFragment extends BaseFragment
        implements LoginListener {

    /**
     * Host activity. It is taken from getActivity() when still null in onActivityCreated,
     * onHiddenChanged, onResume and onResult; progress calls cast it to LoadingHost.
     */
    public BaseActivity2 activity;
    /**
     * Forum state shared by the form, the menu and the requests. It is first looked up from
     * ForumManager by id, then replaced by the status that the load in onActivityCreated delivers.
     */
    public ForumStatus forumStatus;
    public int forumId;
    /**
     * Created only in the load's onNext. The forget-password, update-password and register dialogs
     * call it, so they rely on that load having completed.
     */
    public MelvodexEngine engine;
    /**
     * Restored from the "account_info" entry and passed into each LoginRequest and the
     * SsoRegisterRequest built here. It may be null, which the menu and performJoin check before
     * reading it.
     */
    public PrefetchAccountInfo accountInfo;
    public View joinContainer;
    public ScrollView scrollView;
    public View usernameLabel;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public TextView sendPasswordTip;
    public View orLayout;
    public View oauthLayout;
    /**
     * Last non-empty username typed, restored or taken from the forum status. It prefills an empty
     * username field and feeds the forget-password menu item when the field is blank.
     */
    public String savedUsername = "";
    /**
     * True when either the bundle flag or the session login check is set; written back in
     * onSaveInstanceState.
     */
    public boolean isTidLogin = false;
    public AlertDialog pendingDialog = null;

    /**
     * Static entry point used by the login callback in startLogin to hide the "or" and OAuth
     * sections.
     */
    public static void hideExtraViews(JoinForumFragment fragment) {
        fragment.hideOptionalViews();
    }

    /**
     * The host is finished with RESULT_OK, after tracking the login, only when it is a
     * ForumLoginActivity. The status is stored in ForumManager and a login request is posted for
     * its id in every case, so other hosts still publish the signed-in state.
     */
    public static void finishLogin(JoinForumFragment fragment) {
        BaseActivity2 activity = fragment.activity;
        if (activity instanceof ForumLoginActivity) {
            Analytics.trackLogin(activity, fragment.forumStatus);
            fragment.activity.setResult(Activity.RESULT_OK);
            fragment.activity.finish();
        }
        ForumManager.INSTANCE.putForumStatus(fragment.forumStatus);
        ForumUtils.postLoginRequest(fragment.forumStatus.getId().intValue());
    }

    /**
     * Static wrapper that reopens the forget-password dialog for the given fragment.
     */
    public static void reshowForgetPasswordDialog(JoinForumFragment fragment) {
        fragment.showForgetPasswordDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity2) getActivity();
        }
        // Saved state takes precedence over arguments, so after recreation the id, account info,
        // username and flag come from what onSaveInstanceState wrote.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (data != null) {
            forumId = data.getInt("melvodex_forum_id");
            forumStatus = ForumManager.INSTANCE.getForumStatus(forumId);
            accountInfo = (PrefetchAccountInfo)data.getSerializable("account_info");
            savedUsername = data.getString("user");
            isTidLogin = data.getBoolean("isTidLogin") || UserSession.getInstance().isMelvodexIdLogin();
        }
        if (activity instanceof BaseActivity2){
            if (activity instanceof LoadingHost) ((LoadingHost) activity).showProgress();
            // loadForum feeds loadForumStatus through flatMap. Both run on the io scheduler and
            // deliver on the main thread, where the views may be touched.
            activity.loadForum(forumId)
                    .flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>(){
                        @Override
                        public Observable<ForumStatus> call(MelvodexForum melvodexForum){
                            return activity.loadForumStatus(melvodexForum);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ForumStatus>(){
                        @Override
                        public void onCompleted(){}
                        @Override
                        public void onError(Throwable e){
                            // A failed load hides the progress and closes the host unless it is
                            // already finishing. Any exception thrown while doing so is swallowed,
                            // so the error path cannot crash.
                            try {
                                if (activity instanceof LoadingHost) ((LoadingHost) activity).hideProgress();
                                if (null != activity && !activity.isFinishing()) activity.finish();
                            }catch (Exception ignored) {}
                        }
                        @Override
                        public void onNext(ForumStatus forumStatus){
                            if (activity instanceof LoadingHost) ((LoadingHost) activity).hideProgress();
                            JoinForumFragment.this.forumStatus = forumStatus;
                            if (activity instanceof LoadingHost) ((LoadingHost) activity).hideProgress();
                            // The username from state or arguments wins. For example, a restored
                            // "" with a stored forum user name "ann" gives "ann", while a restored
                            // "bob" is kept.
                            if (StringUtils.isEmpty(savedUsername) && !StringUtils.isEmpty(JoinForumFragment.this.forumStatus.getUserName())){
                                savedUsername = JoinForumFragment.this.forumStatus.getUserName();
                            }
                            // The engine gets this fragment as its listener, so engine replies
                            // reach onResult. The toolbar and form are then bound against the
                            // fresh status.
                            engine = new MelvodexEngine(JoinForumFragment.this, JoinForumFragment.this.forumStatus, activity, null);
                            setupActionBar();
                            bindLoginForm();
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margin is read from resources again here because it may resolve to a different
        // dimension after a configuration change.
        applyHorizontalPadding();
    }

    /**
     * Sets only the left and right padding to the margin and keeps the existing top and bottom.
     * joinContainer must already have been set by onCreateView.
     */
    public final void applyHorizontalPadding() {
        int paddingHorizontal = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        joinContainer.setPadding(paddingHorizontal, joinContainer.getPaddingTop(),
                paddingHorizontal, joinContainer.getPaddingBottom());
        joinContainer.invalidate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (activity == null)
            activity = (BaseActivity2) getActivity();
        // Showing the fragment restores this screen's toolbar; hiding it closes the keyboard from
        // the username field.
        if (!hidden) {
            setupActionBar();
        } else {
            ForumUtils.hideKeyboardFromView(activity, usernameEdit);
        }
        // The optional sections are hidden whenever UserSession.hasMelvodexId() is true, whether
        // the fragment is shown or hidden.
        if (UserSession.getInstance().hasMelvodexId())
            hideOptionalViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null)
            activity = (BaseActivity2) getActivity();
        applyHorizontalPadding();
        // bindLoginForm returns early while the activity, status or forum is missing. On the first
        // resume the form may therefore be left for the load's onNext to bind.
        bindLoginForm();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so repeated calls do not stack items. Forget-password (id
        // 37378) is added before either early return, so it is present in every case.
        menu.clear();
        menu.add(1, 37378, 1, R.string.melvodex_forget_password_title);

        // With no status yet, or with an isNewTtgType forum whose account info already has a user,
        // the menu shows only the forget-password item.
        if (forumStatus == null) return;
        if(forumStatus.isNewTtgType() && accountInfo != null && accountInfo.hasUser) return;

        // The label is "join" once isTtgStageOver1 is true, otherwise "register".
        String menuName = forumStatus.isTtgStageOver1()
                ? getString(R.string.join)
                : getString(R.string.register);
        SpannableString ss = new SpannableString(menuName);
        // The text is black only when the theme is light and the action bar is light; any other
        // combination gives white. No color is set when activity is null.
        if (null != activity)
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, ForumThemeHelper.Holder.INSTANCE.isLightTheme(activity) && DeviceUtils.isLightActionBar(activity) ? R.color.text_all_black : R.color.text_white)), 0, ss.length(), 0);
        MenuItem menuItem = menu.add(1, 37377, 0, ss);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ForumThemeHelper.Holder.INSTANCE.tintMenuItem(activity, 37377);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 37377 matches the join item added in onCreateOptionsMenu. Both ids are consumed even
        // when the host is not a ForumLoginActivity and nothing opens.
        if (item.getItemId() == 37377) {
            performJoin();
            return true;
        } else if (item.getItemId() == 37378) {
            String username = usernameEdit.getText().toString();
            // An empty field falls back to the saved name. For example, "" with savedUsername
            // "ann" sends "ann" to the sign-in request screen.
            username = StringUtils.isEmpty(username) ? savedUsername : username;
            SignInRequest request = new SignInRequest();
            request.username = username;
            if (activity instanceof ForumLoginActivity) {
                ForumLoginActivity loginActivity = (ForumLoginActivity) activity;
                loginActivity.fragmentStack.push(request);
                loginActivity.showFragment(request);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void performJoin() {
        // Branches are tested in order and the first match wins. A forum past stage 1 with the
        // forced flag set never reaches the SSO or register branches. This branch also needs
        // non-null account info with no custom fields and the "force_ttid_username" preference set
        // to true.
        if (forumStatus.isTtgStageOver1() && accountInfo != null
                && ForumUtils.isCollectionEmpty(accountInfo.customFields)
                && UserSession.getInstance().prefs.getBoolean("force_ttid_username", false)) {
            if (activity instanceof LoadingHost) ((LoadingHost) activity).showProgress();
            ForumLoginHelper.LoginRequest request = new ForumLoginHelper.LoginRequest();
            request.tidLogin = true;
            request.forceTidUsername = true;
            // The session's ID goes in as the username and the session username as the email, with
            // empty custom text.
            request.username = UserSession.getInstance().getMelvodexId();
            request.email = UserSession.getInstance().getUsername();
            request.customText = "";
            request.extra = null;
            request.notifyResult = true;
            request.accountInfo = accountInfo;
            startLogin(request);

        } else if (forumStatus.isTtgStage1() && UserSession.getInstance().isNewUser()){
            ((LoadingHost) activity).hideProgress();
            // A stage-1 forum with a new session user gets the onboarding join activity, launched
            // with the forum name.
            ObJoinActivity.launch(activity, "data_from_join_forum", forumStatus.melvodexForum.getName());
        } else if (forumStatus.isSsoRegister()) {
            // SSO forums push an SsoRegisterRequest onto the login activity's fragment stack and
            // show it. Other hosts get nothing.
            SsoRegisterRequest request = SsoRegisterRequest.newInstance(accountInfo, forumId, false);
            if (activity instanceof ForumLoginActivity) {
                ForumLoginActivity loginActivity = (ForumLoginActivity) activity;
                loginActivity.fragmentStack.push(request);
                loginActivity.showFragment(request);
            }
        } else if (forumStatus.isRegister()) {
            // Plain register forums open an empty create-account dialog; its reply returns through
            // the "register" branch of onResult.
            showCreateAccountDialog("", "", "");
        } else {
            // A forum with no join route gets an OK-only dialog titled with the forum name.
            String name = forumStatus.melvodexForum.getName();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(name);
            builder.setMessage(R.string.forum_sso_register_has_user_tip);
            builder.setNegativeButton(R.string.ok, null);
            builder.create().show();
        }
    }

    public final void startLogin(ForumLoginHelper.LoginRequest request) {
        // The callback hides the optional views and the progress before branching on the result,
        // so both success and failure leave the screen idle.
        new ForumLoginHelper(activity).login(forumStatus,
                request, new ForumLoginHelper.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean result, ForumStatus forumStatus, String errorMsg, String tid, boolean isProfileEmpty) {
                        hideExtraViews(JoinForumFragment.this);
                        if (activity instanceof LoadingHost)
                            ((LoadingHost) activity).hideProgress();
                        if (result) {
                            // Push settings are fetched for the signed-in user id before either
                            // finish path runs.
                            new UserSessionSaver(activity).fetchPushSettings(forumStatus.getUserId());
                            // The connect check runs only when all of these hold: stage 1, the
                            // session login flag, the session having an ID, non-null account info
                            // without a user, and a forum not yet bound.
                            if (forumStatus.isTtgStage1() && UserSession.getInstance().isMelvodexIdLogin() &&
                                    UserSession.getInstance().hasMelvodexId() && accountInfo != null && !accountInfo.hasUser && !forumStatus.isHasBindTid()) {
                                        int forumId = forumStatus.getId();
                                        String userId = forumStatus.getUserId();
                                        // Entries are stored per forum id in the
                                        // "connect_tid_prefs" file, with an empty default when the
                                        // forum has none.
                                        SharedPreferences sharedPreferences = activity.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE);
                                        String connectEntries = sharedPreferences.getString(String.valueOf(forumId), "");
                                        // Entries are "<userId>-<timestamp>"; one younger than 30 days skips the connect flow
                                        boolean connected = false;
                                        if (!StringUtils.isEmpty(connectEntries)) {
                                            // The prefix includes the dash, so userId "4" (prefix
                                            // "4-") does not match an entry "42-…".
                                            String checkConnectedStr = userId + "-";
                                            for (String pair: StringUtils.split(connectEntries)) {
                                                if (pair.startsWith(checkConnectedStr)) {
                                                    try {
                                                        String timeStr = pair.substring(checkConnectedStr.length());
                                                        // An entry whose time part is not a number throws
                                                        // NumberFormatException. It is ignored and the loop
                                                        // moves on to the next entry.
                                                        long lastPromptTime = Long.valueOf(timeStr);
                                                        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms,
                                                        // computed in long arithmetic. An entry written 10
                                                        // days ago (864,000,000 ms) counts as connected.
                                                        if (System.currentTimeMillis() - lastPromptTime < 30L * 24L * 60L * 60L * 1000L) {
                                                            connected = true;
                                                            break;
                                                        }
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                            }
                                        }

                                        if (!connected) {
                                            // The connect flow uses a buffered emitter mapped
                                            // through LoginFlowMapper. finishLogin runs only in
                                            // onCompleted, after the progress is hidden.
                                            Observable.create(new LoginFlowEmitter(JoinForumFragment.this), Emitter.BackpressureMode.BUFFER)
                                                    .flatMap(new LoginFlowMapper(JoinForumFragment.this))
                                                    .subscribe(new Subscriber(){
                                                        @Override
                                                        public void onCompleted(){
                                                            ((LoadingHost) activity).hideProgress();
                                                            finishLogin(JoinForumFragment.this);
                                                        }
                                                        @Override
                                                        public void onError(Throwable throwable){}
                                                        @Override
                                                        public void onNext(Object o){}
                                                    });
                                            // Returning here keeps finishLogin below from running
                                            // a second time, because the subscriber finishes the
                                            // login instead.
                                            return;
                                        }
                            }
                            finishLogin(JoinForumFragment.this);
                        } else {
                            ((LoadingHost) activity).hideProgress();
                            // On failure the error text is shown only when it is non-empty.
                            if (!StringUtils.isEmpty(errorMsg)) {
                                ToastUtils.show(activity, errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Requires onCreateView to have run first, since both views are looked up there.
     */
    public final void hideOptionalViews() {
        orLayout.setVisibility(View.GONE);
        oauthLayout.setVisibility(View.GONE);
    }

    /**
     * Required by LoginListener. This does nothing, and isLoggedIn below reports false in every
     * case.
     */
    @Override
    public void setLoggedIn(boolean hasResult) {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void onEvent(ForumEvent event) {
        super.onEvent(event);
        // Only the save-profile-success event is handled. It shows progress and syncs the profile
        // under the session username through a ProfileSyncCallback that wraps a
        // PasswordResetListener.
        if (event != null && "eventname_save_profile_success".equals(event.getEventName())) {
            Analytics.trackProfileSaved();
            if (activity instanceof LoadingHost)
                ((LoadingHost) activity).showProgress();
            String username = UserSession.getInstance().getUsername();
            PasswordResetListener listener = new PasswordResetListener(this);
            new ProfileSyncer(forumStatus, activity).sync(username, new ProfileSyncCallback(this, listener));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, so the container only supplies layout
        // params.
        View layoutView = inflater.inflate(R.layout.forum_join_layout, container, false);
        joinContainer = layoutView.findViewById(R.id.forum_join_container);
        loginButton = (Button) layoutView.findViewById(R.id.forum_login_btn);
        passwordEdit = (EditText) layoutView.findViewById(R.id.forum_login_password_et);
        usernameEdit = (EditText) layoutView.findViewById(R.id.forum_login_username_et);
        sendPasswordTip = (TextView) layoutView.findViewById(R.id.forum_login_send_password_tip_tv);
        usernameLabel = layoutView.findViewById(R.id.forum_login_username_name_tv);
        orLayout = layoutView.findViewById(R.id.or_layout);
        oauthLayout = layoutView.findViewById(R.id.ob_oauth_melvodex_layout);

        //dismiss the hint text
        usernameEdit.setHint(null);
        passwordEdit.setHint(null);

        // The root view is cast, so forum_join_layout's root must be a ScrollView or this throws
        // ClassCastException.
        scrollView = (ScrollView) layoutView;
        return layoutView;
    }

    public final void setupActionBar() {
        // Reads getActivity() rather than the field, so it works before activity is assigned. It
        // returns quietly when there is no host or no support action bar.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (null == appCompatActivity) return;
        ActionBar mActionBar = appCompatActivity.getSupportActionBar();
        if (mActionBar == null) return;
        if (appCompatActivity instanceof BaseActivity) {
            ((BaseActivity) appCompatActivity).resetToolbar();
        }
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.onboarding_login);
    }

    public final void bindLoginForm() {
        // Called from both onResume and the load's onNext. Nothing is bound until activity, status
        // and forum all exist.
        if (activity == null || forumStatus == null
                || forumStatus.melvodexForum == null) return;
        if (activity instanceof LoadingHost) ((LoadingHost) activity).hideProgress();
        ColorUtils.applyColor(loginButton, ForumThemeHelper.Holder.INSTANCE.getThemeColor(activity, true));
        ColorUtils.applyColor(oauthLayout, ForumThemeHelper.Holder.INSTANCE.getThemeColor(activity, true));

        // The bottom tip is formatted with the forum's host URL.
        sendPasswordTip.setText(activity.getString(R.string.forum_login_bottom_tip,
                forumStatus.melvodexForum.getHostUrl()));
        // Prefills only an empty field, so text typed before a rebind is kept.
        if (!StringUtils.isEmpty(savedUsername) && usernameEdit.getText().toString().length() == 0) {
            usernameEdit.setText(savedUsername);
        }
        //login
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View loginBtn = view;
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Both fields are required here; otherwise the empty-fields message is toasted and
                // no request is sent.
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    // The credentials are written into the forum object, with password handling
                    // depending on isSupportMd5, and the forum cache is cleared before the login
                    // starts.
                    forumStatus.melvodexForum.setUserName(username);
                    forumStatus.melvodexForum.setUnEncodePassword(password, forumStatus.isSupportMd5());
                    forumStatus.clearForumCache(activity);
                    ((LoadingHost) activity).showProgress();
                    ForumUtils.hideKeyboardFromView(activity, loginBtn);

                    ForumLoginHelper.LoginRequest request = new ForumLoginHelper.LoginRequest();
                    request.username = username;
                    request.register = false;
                    request.notifyResult = true;
                    // A direct, non-register login that carries the current account info.
                    request.directLogin = true;
                    request.accountInfo = accountInfo;
                    startLogin(request);
                } else {
                    ToastUtils.show(activity, activity.getResources()
                            .getString(R.string.register_sgin_empty));
                }

            }
        });
        // The button is enabled only when both fields hold at least one character; the watcher
        // below keeps this in step.
        loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 &&
                passwordEdit.getText().toString().length() > 0);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // savedUsername is updated only with non-empty text, so clearing the field keeps
                // the previous name for the forget-password item and for restore.
                if (usernameEdit.getText().toString().length() > 0) {
                    savedUsername = usernameEdit.getText().toString();
                }
                loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 &&
                        passwordEdit.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        usernameEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The scroll is posted 200 ms later rather than run at once, bringing the
                    // username label to the top of the scroll view when either field gains focus.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, usernameLabel.getTop());
                        }
                    }, 200);

                }
            }
        };
        usernameEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);
        // The optional sections are hidden on every bind, not only when the session check in
        // onHiddenChanged holds.
        hideOptionalViews();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onActivityCreated, so restored state takes the place
        // of the arguments.
        outState.putString("user", savedUsername);
        outState.putBoolean("isTidLogin", isTidLogin);
        outState.putInt("melvodex_forum_id", forumId);
        outState.putSerializable("account_info", accountInfo);
    }

    public final void showForgetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.joindialongresetpass, null);
        final TextView titletext = (TextView) dialogView.findViewById(R.id.titletext);
        final EditText usernameedit = (EditText) dialogView.findViewById(R.id.usernameedit);
        TextView bottomText = (TextView) dialogView.findViewById(R.id.botomtext);
        titletext.setText(getString(R.string.joinforum_resetpassworddialog_title));
        bottomText.setText(getString(R.string.joinforum_forgetpassword_tips));
        builder.setView(dialogView);

        builder.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Invalid input opens a fresh dialog, because pressing the positive button
                        // has already dismissed this one.
                        if (!AdHelper.isValidInput(usernameedit)) {
                            showForgetPasswordDialog();
                            return;
                        }

                        String username = usernameedit.getText().toString();
                        ForumUtils.hideKeyboardFromView(activity, usernameedit);
                        UserSession userSession = UserSession.getInstance();
                        // Parameter order is the username bytes, the session token, then an md5 of
                        // "forumId|auId|sessionUsername". For example, forum "12", auId 34 and
                        // user "ann" give md5("12|34|ann"). The hash uses the session username,
                        // not the typed one.
                        List<Object> forgetParams = new ArrayList<>();
                        forgetParams.add(username.getBytes());
                        forgetParams.add(userSession.getToken());
                        String validateStr = forumStatus.getForumId() + "|"
                                + userSession.getAuId() + "|"
                                + userSession.getUsername();
                        forgetParams.add(ForumUtils.md5(validateStr));
                        // The reply is handled in the "forget_password" branch of onResult, which
                        // may open the update step.
                        engine.callAsync("forget_password", forgetParams);
                        ((LoadingHost) activity).showProgress();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.joinforum_resetpassworddialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        // The dialog is shown only while the host is not finishing, and any exception from showing
        // it is swallowed.
        try {
            if (!activity.isFinishing()) {
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public final void showUpdatePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.joindialongresetpass1, null);
        final TextView titletext = (TextView) dialogView.findViewById(R.id.titletext);
        final EditText usernameedit = (EditText) dialogView.findViewById(R.id.usernameedit);
        TextView bottomText = (TextView) dialogView.findViewById(R.id.botomtext);
        titletext.setText(getString(R.string.joinforum_resetpassworddialog_title));
        // The reset code is typed into a visible-password input. Invalid input below simply closes
        // the dialog, unlike the first step, which reopens it.
        usernameedit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        bottomText.setText(getString(R.string.joinforum_text_resetpassstep2_bottomtext));
        builder.setView(dialogView);

        builder.setPositiveButton(getString(R.string.loginerrordialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!AdHelper.isValidInput(usernameedit)) {
                            return;
                        }

                        UserSession userSession = UserSession.getInstance();
                        String code = usernameedit.getText().toString();
                        List<Object> forgetParams = new ArrayList<>();
                        // Same parameter layout as forget_password, with the entered code in place
                        // of the username.
                        forgetParams.add(code.getBytes());
                        forgetParams.add(userSession.getToken());
                        String validateStr = forumStatus.getForumId() + "|"
                                + userSession.getAuId() + "|"
                                + userSession.getUsername();
                        forgetParams.add(ForumUtils.md5(validateStr));
                        engine.callAsync("update_password", forgetParams);
                        ((LoadingHost) activity).showProgress();
                    }
                });

        try {
            if (!activity.isFinishing()) {
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(EngineResponse engineResponse) {
        // Without an attached activity the reply is dropped; otherwise the field is recovered from
        // getActivity().
        if (activity == null) {
            if (getActivity() == null) return;
            activity = ((BaseActivity2) getActivity());
        }
        ((LoadingHost) activity).hideProgress();
        // The progress is hidden and the cache cleared for every reply, before the method or type
        // is checked.
        forumStatus.clearForumCache(activity);
        String method = engineResponse.getMethod();
        if (StringUtils.isEmpty(method)) return;
        // Only map replies are acted on; other response types end here with no further UI.
        if ((engineResponse.getResponse() instanceof HashMap<?, ?>)) {
            if (method.equals("register")) {
                final HashMap<?, ?> map = (HashMap<?, ?>) engineResponse
                        .getResponse();
                Boolean result = (Boolean) map
                        .get("result");
                // A new member signs in with the account the form has put in the login form; a
                // failed register toasts the server text and reopens an empty create-account
                // dialog.
                if (result.booleanValue()) {
                    // performClick reuses the login handler with the fields the create-account
                    // dialog filled in.
                    loginButton.performClick();
                } else {
                    byte[] resultText = (byte[]) map
                            .get("result_text");
                    ToastUtils.show(activity, resultText);
                    showCreateAccountDialog("", "", "");
                }

            } else if (method.equals("update_password")) {
                final HashMap<?, ?> map = (HashMap<?, ?>) engineResponse
                        .getResponse();
                Boolean result = (Boolean) map
                        .get("result");
                // A successful update only toasts the server text. A failure toasts it and reopens
                // the update dialog for another try.
                if (result.booleanValue()) {
                    byte[] resultText = (byte[]) map
                            .get("result_text");

                    ToastUtils.show(activity, resultText);

                } else {
                    byte[] resultText = (byte[]) map
                            .get("result_text");
                    ToastUtils.show(activity, resultText);
                    showUpdatePasswordDialog();
                }

            } else if (method
                    .equals("forget_password")) {
                final HashMap<?, ?> map = (HashMap<?, ?>) engineResponse
                        .getResponse();
                Boolean result = (Boolean) map.get("result");
                // Three outcomes: result and verified toasts and opens the update step; result
                // without verified toasts only; no result toasts with the "false" default text and
                // reopens the first step.
                if (result) {
                    Boolean verified = (Boolean) map
                            .get("verified");
                    if (verified) {
                        byte[] resultText = (byte[]) map
                                .get("result_text");
                        if (resultText != null && resultText.length > 0) {
                            ToastUtils.show(activity, resultText);
                        } else {
                            // When the server text is missing or empty, the default "true" text is
                            // shown instead.
                            String text = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            ToastUtils.show(activity, text);
                        }

                        showUpdatePasswordDialog();
                    } else {
                        byte[] resultText = (byte[]) map
                                .get("result_text");
                        if (resultText != null && resultText.length > 0) {
                            ToastUtils.show(activity, resultText);
                        } else {
                            String text = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            ToastUtils.show(activity, text);
                        }

                    }

                } else {
                    byte[] resultText = (byte[]) map
                            .get("result_text");
                    if (resultText != null && resultText.length > 0) {
                        ToastUtils.show(activity, resultText);
                    } else {
                        String text = activity.getString(R.string.resetpassword_defaulttext_false);
                        ToastUtils.show(activity, text);
                    }
                    showForgetPasswordDialog();
                }

            }
        }
    }

    /**
     * Show forum register dialog.
     */
    public final void showCreateAccountDialog(String Nametext, String emailtext, String passwordtext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.createaccountdialog, null);
        final TextView titletext = (TextView) dialogView.findViewById(R.id.titletext);
        final EditText usernameedit = (EditText) dialogView.findViewById(R.id.usernameedit);
        final EditText passwordedit = (EditText) dialogView.findViewById(R.id.passwordedit);
        final EditText emailedit = (EditText) dialogView.findViewById(R.id.emailedit);
        final CheckBox showPasswordBox = (CheckBox) dialogView.findViewById(R.id.showpassbox);

        titletext.setText(getString(R.string.joinforum_text_createaccountdial_title));
        // Non-empty arguments prefill the fields, so the dialog reopened after a failed check
        // keeps the typed values; empty strings leave the fields blank.
        if (!StringUtils.isEmpty(emailtext)) {
            emailedit.setText(emailtext);
        }


        if (!StringUtils.isEmpty(Nametext)) {
            usernameedit.setText(Nametext);
        }

        if (!StringUtils.isEmpty(passwordtext)) {
            passwordedit.setText(passwordtext);
        }
        showPasswordBox.setText(getString(R.string.joinforum_text_createaccountdial_showpass));
        showPasswordBox.setChecked(false);
        // The checkbox starts unchecked with a hidden password. Checking it switches to a
        // visible-password input, and unchecking restores the masked text type.
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton paramCompoundButton, boolean paramBoolean) {
                if (paramBoolean) {
                    passwordedit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordedit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.createaccountdialog_yes),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The click is ignored when the host is gone or finishing.
                        if (null == activity ||
                                activity.isFinishing()) return;
                        ForumUtils.hideKeyboardFromView(activity, usernameedit);

                        String email = emailedit.getText().toString();
                        String username = usernameedit.getText().toString();
                        String password = passwordedit.getText().toString();

                        // On a validation error the message is toasted and the dialog reopens with
                        // the entered values.
                        String errorStr = registerParamsCheck(email, username, password);
                        if (!StringUtils.isEmpty(errorStr)) {
                            ToastUtils.show(activity, errorStr);
                            showCreateAccountDialog(username, email, password);
                        } else {
                            ((LoadingHost) activity).showProgress();
                            // Copying the values into the login form lets a successful "register"
                            // reply sign in through loginButton.performClick.
                            usernameEdit.setText(username);
                            passwordEdit.setText(password);
                            List<Object> params = new ArrayList<>();
                            UserSession userSession = UserSession.getInstance();
                            // When the session login flag is set and the chosen name equals the
                            // session username ignoring case ("Ann" against "ann"), the token and
                            // an md5 of "forumId|auId|enteredName" are appended. Otherwise only
                            // the three byte arrays are sent.
                            if (userSession.isMelvodexIdLogin() && username.equalsIgnoreCase(userSession.getUsername())) {
                                params.add(email.getBytes());
                                params.add(password.getBytes());
                                params.add(username.getBytes());
                                params.add(userSession.getToken());
                                String validateStr = forumStatus.getForumId() + "|"
                                        + userSession.getAuId() + "|"
                                        + username;
                                params.add(ForumUtils.md5(validateStr));
                            } else {
                                params.add(email.getBytes());
                                params.add(password.getBytes());
                                params.add(username.getBytes());
                            }
                            engine.callAsync("register", params);
                        }
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.createaccountdialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        try {
            if (!activity.isFinishing()) {
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when all input is valid, otherwise the first failing message. The checks run in
     * order: any empty field, a password of three characters or fewer ("abc" fails, "abcd"
     * passes), the username pattern, then the email pattern.
     */
    @Nullable
    private String registerParamsCheck(String email, String username, String password) {
        String errorMessage = null;
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            errorMessage = getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty);
        } else {
            if (password.length() <= 3) {
                errorMessage = getResources().getString(R.string.tapatalkid_password_length);
            } else if (Pattern.compile("[A-Za-z0-9_\\.\\s]{3,32}$").matcher(username).matches()) {
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    errorMessage = getResources().getString(R.string.tapatalkid_createaccount_error);
                }
            } else {
                errorMessage = getResources().getString(R.string.tapatalkid_createaccount_error);
            }
        }
        return errorMessage;
    }

    public interface JoinCallback {}
}
