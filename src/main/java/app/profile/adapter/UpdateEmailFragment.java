/*
 * Runs the update-email screen. onActivityCreated reads the forum status from the host activity,
 * prepares a progress dialog and wires the submit button. A tap trims both inputs and rejects
 * empty input or an email equal to the registered one. It then sends the old password and new
 * email through an AccountRequest off the main thread. UpdateEmailSubscriber handles the response
 * using this fragment's progressDialog, activity and forumStatus fields.
 */
package app.profile.adapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.shared.BaseFragment;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.ToastUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.endless.AdHelper;
import app.account.credentials.AccountRequest;
import app.account.credentials.UpdateEmailAction;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateEmailFragment extends BaseFragment {

    public EditText oldPasswordEdit;
    public EditText emailEdit;
    public View submitButton;
    public TextView tipView;
    /**
     * Set in onActivityCreated together with forumStatus; the click handler and
     * UpdateEmailSubscriber both depend on them.
     */
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_forum_update_email, container, false);

        oldPasswordEdit = (EditText) rootView.findViewById(R.id.forum_update_email_old_pwd_et);
        emailEdit = (EditText) rootView.findViewById(R.id.forum_update_email_et);
        submitButton = rootView.findViewById(R.id.forum_update_email_btn);
        tipView = (TextView) rootView.findViewById(R.id.forum_update_email_tip_tv);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        forumStatus = activity.getForumStatus();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(activity.getResources().getString(R.string.update_email));
        }

        tipView.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = AnalyticsHelper.trimmedText(oldPasswordEdit);
                String email = AnalyticsHelper.trimmedText(emailEdit);

                // Both values are checked after trimming, so input made only of spaces counts as
                // empty.
                if (AdHelper.anyEmpty(new CharSequence[]{oldPassword, email})) {
                    ToastUtils.showShort(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                    return;
                }
                // Exact, case-sensitive match against the stored registered email, which
                // UpdateEmailSubscriber replaces after a successful change.
                if (email.equals(forumStatus.getRegisterEmail())) {
                    ToastUtils.showShort(activity, activity.getString(R.string.email_same_error));
                    return;
                }

                AccountRequest model = new AccountRequest(activity, forumStatus);
                // The request runs on an I/O thread and reports on the main thread; the lifecycle
                // binding ends delivery when the fragment's lifecycle ends.
                Observable.create(new UpdateEmailAction(model, oldPassword, email), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new UpdateEmailSubscriber(UpdateEmailFragment.this, email));

                // Showing the dialog after subscribing is still in time, because the response is
                // posted to the main thread and cannot run until this click handler returns.
                ForumUtils.hideKeyboardFromActivity(activity);
                progressDialog.show();
            }
        });

        submitButton.setBackground(ColorUtils.getButtonBackground(activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above closes the hosting activity.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
