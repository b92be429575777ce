/*
 * Builds and shows the signed-in user's profile menu as a RecyclerView list and dispatches taps on
 * its rows. refreshItems reads the user session to choose one of three sign-in states, builds an
 * ordered list of row types for that state, and copies it into the adapter. It runs again on
 * creation, resume, selection, profile refresh and certain events. onActivityCreated wires the
 * layout manager, adapter and presenter, so activity results, permission results and profile
 * opening reach the presenter only after that point. The static handleItemClick maps each row type
 * to an activity launch, a dialog, a browser URL or a network request.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.BaseApplication;
import app.util.ForumUtils;
import app.core.StringUtils;
import app.preferences.KinStatsHelper;
import app.lifecycle.BaseFragment;
import app.core.BrowserUtil;
import app.core.ForumEvent;
import app.kin.offers.KinManager;
import app.profile.adapter2.ProfileAdapter;
import app.pro.core.directory.profile.contract.AccountSettingsPresenter;
import app.pro.core.directory.profile.contract.AccountSettingsView;
import d.b.a.p.profile.dialog.ProfileHost;
import app.pro.core.directory.profile.listener.SaveProfileClickListener;
import app.pro.core.directory.profile.listener.SignOutClickListener;
import app.pro.core.directory.profile.listener.SilentSignOutClickListener;
import app.pro.core.directory.profile.presenter.AccountSettingsPresenterImpl;
import app.pro.core.forum.creation.ForumCreationUrlRequest;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;

public class EntryProfileFragment
        extends BaseFragment implements AccountSettingsView {

    /**
     * Host activity, taken from getActivity in onActivityCreated unless already set. refreshItems
     * and every click action use it as their Context.
     */
    public AccountEntryActivity activity = null;
    public RecyclerView recyclerView = null;
    /**
     * Rebuilt from scratch on each refreshItems, and the adapter receives these same row objects.
     */
    public ArrayList<EntryProfileItem> items = new ArrayList<>();
    public CustomizeLinearLayoutManager layoutManager;
    public ProfileAdapter adapter;

    /**
     * Recomputed at the start of every refreshItems and used only to choose which rows are built.
     */
    public SignInfoTag signInfoTag;

    /**
     * Created lazily on the first CreateProboardForum tap and reused for later taps.
     */
    public ProgressDialog progressDialog;

    /**
     * Stays null until onActivityCreated, which is why every forwarding callback checks it first.
     */
    public AccountSettingsPresenter presenter;

    public EntryProfileFragment() {}

    @Override
    public void onFragmentSelected() {
        refreshItems();
        // a pending avatar upload request is handed over to the hosting activity
        if (KinManager.getInstance().hasOfferWithType("upload_avatar")){
            // The field is copied to a local so the null check and the call see the same
            // reference.
            AccountEntryActivity activity = this.activity;
            if (activity != null){
                activity.uploadAvatar();
            }
        }
    }

    @Override
    public void refreshProfile() {
        refreshItems();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the list view is looked up here, because the layout manager and adapter need the
        // activity, which is assigned in onActivityCreated.
        View rootView = inflater.inflate(R.layout.me_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profile_listview);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the presenter exists are dropped rather than forwarded.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity assigned earlier is kept and not replaced.
        if (activity == null){
            activity = (AccountEntryActivity) getActivity();
        }
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ProfileHost host = new ProfileHost(this);
        // The adapter must be attached before the refreshItems call below, since refreshItems only
        // pushes rows into a non-null adapter.
        adapter = new ProfileAdapter(activity, host);
        recyclerView.setAdapter(adapter);
        refreshItems();
        MelvodexTracker.getInstance().trackEvent("Profile View Viewed");

        // The presenter is created after the first list build, so a view callback from init finds
        // the list already filled.
        presenter = new AccountSettingsPresenterImpl(this);
        presenter.init();
    }

    @Override
    public Context getHostContext() {
        // Returns null if called before onActivityCreated has set the activity.
        return activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks only the transition to visible, not the transition to hidden.
        if (isVisibleToUser){
            Analytics.track("profile", true);
        }
    }

    public void refreshItems(){
        UserSession userSession = UserSession.getInstance();
        // There are three outcomes. A logged-in, non-silent user gets NORMAL or UNCONFIRMED_EMAIL,
        // and everyone else gets SILENT_TID. For example, an unconfirmed email with
        // "email_resend_status" set to "1" still yields NORMAL, because a resend has already been
        // recorded.
        if (userSession.isLoggedIn() && !userSession.isSilentUser()) {
            // A missing preference defaults to "0", which counts as not resent.
            if (!userSession.isEmailConfirmed() && !"1".equals(userSession.prefs.getString("email_resend_status", "0"))) {
                signInfoTag = SignInfoTag.UNCONFIRMED_EMAIL;
            } else {
                signInfoTag = SignInfoTag.NORMAL;
            }
        } else {
            signInfoTag = SignInfoTag.SILENT_TID;
        }

        ArrayList<EntryProfileItem.ItemType> tempList = new ArrayList<>();
        if (signInfoTag != SignInfoTag.SILENT_TID) {
            // The VIP card and its spacer appear only for users who are neither VIP nor VIP plus,
            // and only while the "vip_close_time" check reports stale.
            if (!userSession.isVip() &&
                    !userSession.isVipPlus()) {
                if (KinStatsHelper.isStale(activity, "vip_close_time")) {
                    tempList.add(EntryProfileItem.ItemType.Vip_Top);
                    tempList.add(EntryProfileItem.ItemType.Space);
                }
            }
            if (signInfoTag == SignInfoTag.UNCONFIRMED_EMAIL) {
                tempList.add(EntryProfileItem.ItemType.UnConfirmEmail);
            } else {
                tempList.add(EntryProfileItem.ItemType.Profile);
            }
            // Divider and spacer types take list positions like any other row, but taps on them do
            // nothing.
            tempList.add(EntryProfileItem.ItemType.DividerOuter);
            tempList.add(EntryProfileItem.ItemType.Space);
            tempList.add(EntryProfileItem.ItemType.DividerOuter);
            tempList.add(EntryProfileItem.ItemType.Groups);
            tempList.add(EntryProfileItem.ItemType.DividerInner);

            tempList.add(EntryProfileItem.ItemType.MyAccount);

            tempList.add(EntryProfileItem.ItemType.DividerInner);
            tempList.add(EntryProfileItem.ItemType.Setting);
            tempList.add(EntryProfileItem.ItemType.DividerInner);

            // The same non-VIP test adds the Vip row regardless of the stale-time check, so a
            // non-VIP user can see the Vip row without the top card.
            if (!userSession.isVip() &&
                    !userSession.isVipPlus()) {
                tempList.add(EntryProfileItem.ItemType.Vip);
                tempList.add(EntryProfileItem.ItemType.DividerInner);
            }
            tempList.add(EntryProfileItem.ItemType.ConnectUs);
            tempList.add(EntryProfileItem.ItemType.DividerInner);
            // When invites are disabled, TellFriends is left out, but the divider that follows it
            // is added either way. For a VIP user with invites on, this branch builds 16 rows plus
            // AppVersion, which makes 17.
            if (!AdHelper.isInviteDisabled(activity)){
                tempList.add(EntryProfileItem.ItemType.TellFriends);
            }
            tempList.add(EntryProfileItem.ItemType.DividerInner);

            tempList.add(EntryProfileItem.ItemType.SignOut);
            tempList.add(EntryProfileItem.ItemType.DividerOuter);
        } else {
            // The silent or logged-out layout has 7 rows plus AppVersion, which makes 8: the join
            // card, then Settings and Contact Us separated by dividers.
            tempList.add(EntryProfileItem.ItemType.SilentTidCard);
            tempList.add(EntryProfileItem.ItemType.DividerOuter);
            tempList.add(EntryProfileItem.ItemType.MiddleSpace);
            tempList.add(EntryProfileItem.ItemType.DividerOuter);
            tempList.add(EntryProfileItem.ItemType.Setting);
            tempList.add(EntryProfileItem.ItemType.DividerInner);
            tempList.add(EntryProfileItem.ItemType.ConnectUs);
        }
        // AppVersion is appended after both branches, so it is always the last row.
        tempList.add(EntryProfileItem.ItemType.AppVersion);

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        items.clear();
        for (EntryProfileItem.ItemType itemType: tempList) {
            items.add(new EntryProfileItem(itemType));
        }
        // Before onActivityCreated the adapter is null, so only the items field is updated and
        // nothing is redrawn.
        if (adapter != null) {
            // The adapter's list is created if absent, emptied, and refilled, so it ends up
            // mirroring items exactly. notifyDataSetChanged then rebinds every row.
            if (adapter.items == null) {
                adapter.items = new ArrayList<>();
            }
            if (adapter.items.size() > 0) {
                adapter.items.clear();
            }
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(ForumEvent event) {
        // These three events can change which rows exist (email state, VIP status, profile data),
        // so the list is rebuilt.
        if ("com.syledor.tapatalkpro.activity|update_email".equals(event.getName())
                || "purchase_vip_successfully".equals(event.getName())
                || "com.syledor.tapatalkpro.activity|update_user_profile".equals(event.getName())) {
            refreshItems();
        } else if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(event.getName())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The dimension is resolved again against the new configuration, so side padding can
            // differ between orientations. Top and bottom padding stay at zero.
            final int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up session changes made on other screens, such as
        // signing in or buying VIP.
        refreshItems();
        // Tracking happens only when the fragment is visible and VIP is enabled app-wide. The card
        // event also requires the same stale-time check that gates the Vip_Top row, while the tab
        // event fires for any unpaid, non-silent user.
        if (isVisible() && BaseApplication.instance.vipEnabled) {
            if (!UserSession.getInstance().isPaidUser() && !UserSession.getInstance().isSilentUser()) {
                if (KinStatsHelper.isStale(activity, "vip_close_time")) {
                    MelvodexTracker.getInstance().trackEvent("Me: View VIP Card");
                }
                MelvodexTracker.getInstance().trackEvent("Me: View VIP Tab");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this fragment. The cast holds because
        // onActivityCreated only ever assigns an AccountSettingsPresenterImpl.
        if (presenter != null) {
            ((AccountSettingsPresenterImpl)presenter).view = null;
        }
    }

    public void openProfile() {
        // Does nothing until onActivityCreated has created the presenter.
        if (presenter != null) {
            presenter.openProfile();
        }
    }

    public enum SignInfoTag {
        NORMAL,
        SILENT_TID,
        UNCONFIRMED_EMAIL
    }

    /**
     * Handles a click on an item of the profile list.
     */
    public static void handleItemClick(EntryProfileFragment entryProfileFragment
            , View view, int position, EntryProfileItem item){
        // The case is chosen by the tapped row's type alone; view and position are not read by any
        // branch. Some handled types, such as PushSetting, FeedSetting, EditProfile and
        // CreateProboardForum, are never added by refreshItems.
        switch (item.itemType) {
            case Vip_Top:
                MelvodexTracker.getInstance().trackVipEntrance("ProfileCard");
                FeedHelper.getVipSkuId();
                break;
            case Profile:
            // Both account-card variants open the profile through the presenter.
            case UnConfirmEmail:
                entryProfileFragment.openProfile();
                break;
            case SilentTid:
                ObJoinActivity.launch(entryProfileFragment.activity, "data_from_entry_profile", null);
                break;
            case Setting:
                Intent settingsIntent = new Intent(entryProfileFragment.activity, SettingsActivity.class);
                // CLEAR_TOP makes an existing settings activity in the task come to the front
                // instead of stacking a new one.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settingsIntent.putExtra("channel", "settings");
                // Starting from the fragment with request code 10 routes the result back through
                // onActivityResult to the presenter.
                entryProfileFragment.startActivityForResult(settingsIntent, 10);
                break;
            case Vip:
                MelvodexTracker.getInstance().trackVipEntrance("ProfileTab");
                VipPurchaseActivity.start(entryProfileFragment.activity, "ProfileTab");
                break;
            case PushSetting:
                // This reuses the variable declared in the Setting case, which is legal because
                // switch cases share one scope. No result is requested here.
                settingsIntent = new Intent(entryProfileFragment.activity, AdvanceSettingActivity.class);
                settingsIntent.putExtra("channel", "melvodex_push_settings");
                entryProfileFragment.startActivity(settingsIntent);
                break;
            case FeedSetting:
                settingsIntent = new Intent(entryProfileFragment.activity, SettingsActivity.class);
                settingsIntent.putExtra("channel", "feed_settings");
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                entryProfileFragment.startActivityForResult(settingsIntent, 10);
                break;
            case ConnectUs:
                FeedHelper.sendFeedback(
                            entryProfileFragment.activity,
                        "Forum Feedback (Contact Us) ",
                        "",
                        null);
                break;
            case SignOut:
                // Silent users get three choices: save the profile, sign out, or cancel. Other
                // users get a plain yes/no confirmation.
                if (UserSession.getInstance().isSilentUser()) {
                    new AlertDialog.Builder(entryProfileFragment.activity).setTitle(R.string.logout_melvodexId)
                            .setMessage(R.string.slient_user_sign_out_dialog_message)
                            .setPositiveButton(R.string.save_profile, new SaveProfileClickListener(entryProfileFragment)).setNegativeButton(
                                    R.string.ics_slidingmenu_signout, new SilentSignOutClickListener(entryProfileFragment))
                            .setNeutralButton(R.string.cancel, null).create().show();
                } else {
                    new AlertDialog.Builder(entryProfileFragment.activity).setTitle(R.string.logout_melvodexId)
                            .setMessage(R.string.melvodex_id_sign_out).setNegativeButton(R.string.button_no, null)
                            .setPositiveButton(R.string.yes, new SignOutClickListener(entryProfileFragment))
                            .create()
                            .show();
                }
                break;
            // The braces give this case its own scope for the locals below.
            case EditProfile: {
                // opens the account management page for the signed-in user
                AccountEntryActivity entryActivity = entryProfileFragment.activity;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(entryActivity);
                UserSession userSession = UserSession.getInstance();
                // The query carries the stored "handle" preference (empty if unset) and the user
                // id and token joined by '|' and URL-encoded. The whole URL is passed through
                // ForumUtils.buildApiUrl before opening.
                BrowserUtil.openUrl(entryActivity,
                        ForumUtils.buildApiUrl(entryActivity,
                                "https://accounts.example/id/manage.php?from="
                                        + preferences.getString("handle", "")
                                        + "&code=" + StringUtils.urlEncode(userSession.getUserId() + "|" + userSession.getToken())
                                        + "&in_app=1"));
                break;
            }
            case Groups:
                entryProfileFragment.activity.openGroups();
                break;
            // Layout-only and informational rows take no action on tap.
            case AppVersion:
                break;
            case DividerOuter:
                break;
            case DividerInner:
                break;
            case Space:
                break;
            case MiddleSpace:
                break;
            case FollowList:
                break;
            case NarrowSpace:
                break;
            case AppVer:
                break;
            case SectionCPF:
                break;
            case MyPosts:
                break;
            case MyHistory:
                break;
            case MyResourse:
                break;
            case SilentTidCard: // do nothing
                break;
            case TellFriends:
                entryProfileFragment.activity.shareApp();
                break;
            case MyAccount:
                // Request code 101 sends the account settings result back to the host activity.
                MelvodexAccountSettingsActivity.start(entryProfileFragment.activity, 101);
                break;
            case CreateProboardForum:
                try {
                    // A single dialog is built once with style 0 and a fixed message, then reused
                    // on later taps.
                    if (entryProfileFragment.progressDialog == null) {
                        entryProfileFragment.progressDialog = new ProgressDialog(entryProfileFragment.activity);
                        entryProfileFragment.progressDialog.setProgressStyle(0);
                        entryProfileFragment.progressDialog.setMessage(
                                entryProfileFragment.activity.getResources().getString(R.string.tapatalkid_progressbar));
                    }
                    // Showing is skipped if the dialog is already up or the activity is finishing,
                    // since showing a dialog on a finishing activity can fail.
                    if (!entryProfileFragment.progressDialog.isShowing() && !entryProfileFragment.activity.isFinishing()) {
                        entryProfileFragment.progressDialog.setIndeterminate(false);
                        entryProfileFragment.progressDialog.setCanceledOnTouchOutside(false);
                        entryProfileFragment.progressDialog.show();
                    }
                } catch (Exception e) {
                }

                // The callback receives a URL: it first hides the progress dialog, then opens the
                // URL in an external viewer.
                new ForumCreationUrlRequest(entryProfileFragment.activity).request(
                        url -> {
                            try {
                                if (entryProfileFragment.progressDialog != null && entryProfileFragment.progressDialog.isShowing()) {
                                    entryProfileFragment.progressDialog.cancel();
                                }
                            } catch (Exception e) {
                            }
                            Uri uri = Uri.parse(url);
                            if (uri == null) {
                                return;
                            }
                            // The activity may have closed while the request was pending, so
                            // nothing is launched then.
                            if (entryProfileFragment.activity == null || entryProfileFragment.activity.isFinishing()) return;
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Starting only when some app resolves the intent avoids
                            // ActivityNotFoundException on devices without a handler.
                            if (intent.resolveActivity(entryProfileFragment.activity.getPackageManager()) != null) {
                                entryProfileFragment.startActivity(intent);
                            }
                        });
                break;
            default:
                break;
        }
    }
}
