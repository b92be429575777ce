/*
 * Lets the user edit the description of the current forum. A DONE action added in
 * onPrepareOptionsMenu sends the text through ForumDescriptionRequest.updateForum for the
 * inherited forumStatus id. The nested data object in the response decides whether the screen
 * closes or an error toast appears. The content's horizontal padding is reapplied whenever the
 * configuration changes.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;

import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.base.BaseActivity2;
import app.feed.forum.ForumDescriptionRequest;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDescriptionActivity extends BaseActivity2 {
    public EditText desEt;
    public View contentView;
    public Activity activity;
    public ForumDescriptionRequest descRequest;
    public Toolbar toolbar;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) {
            // Reapplies the horizontal margin dimen, which can differ per configuration, to the
            // content view; the vertical padding is set to 0.
            int headerHorizontalPadding = (int) getResources()
                    .getDimension(R.dimen.activity_lone_horizontal_margin);
            contentView.setPadding(headerHorizontalPadding,0,headerHorizontalPadding,0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_forum_description_lay);
        contentView = findViewById(R.id.create_content);
        desEt   = (EditText) findViewById(R.id.description_txt);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setTitle(R.string.forum_description);
        descRequest = new ForumDescriptionRequest(activity);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt every time it is prepared, and clearing it first keeps exactly one
        // DONE item.
        menu.clear();
        // Local id of the DONE item. onOptionsItemSelected matches the same literal 77777, so the
        // two must change together.
        final int DONE = 77777;
        MenuItem item = menu.add(Menu.FIRST, DONE, 0, activity.getString(R.string.done).toUpperCase());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 77777) {
            // With empty text the event is consumed and nothing is sent.
            if (StringUtils.isEmpty(desEt.getEditableText().toString())) {
                return true;
            }
            // Text shorter than 4 or longer than 150 characters shows the description tip toast.
            if(desEt.getEditableText().toString().length()>150 || desEt.getEditableText().toString().length()<4) {
                AnalyticsHelper.showToast(activity, R.string.edit_description_tips, activity, 1);
            }
            ForumUtils.hideKeyboardFromActivity(activity);
            // Sends the field "description" for the forum id as a string, so id 42 becomes "42".
            // bindToLifecycle ties the subscription to the activity lifecycle, and errors are
            // ignored.
            descRequest.updateForum(forumStatus.getId()+"","description",desEt.getEditableText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
            .subscribe(new Subscriber<ApiResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    if (apiResponse != null) {
                        JsonFieldReader fe = new JsonFieldReader(apiResponse.data);
                        boolean result = false;
                        result = fe.getBoolean("status", JsonFieldReader.DEFAULT_BOOLEAN);
                        String toastString = "";
                        // The outcome comes from the nested data object. result true closes the
                        // screen; otherwise data.error is shown in a long toast, so
                        // {"data":{"result":false,"error":"Too short"}} shows "Too short".
                        JSONObject data = fe.getJSONObject("data");

                        JsonFieldReader fieldReader = new JsonFieldReader(data);

                        boolean resultdata = fieldReader.getBoolean("result", JsonFieldReader.DEFAULT_BOOLEAN);
                        if (resultdata) {
                            toastString = fieldReader.getString("info", "");
                        } else {
                            fe.getJSONObject("description");
                            fieldReader = new JsonFieldReader(data);
                            toastString = fieldReader.getString("error", "");
                        }
                        if (!resultdata) {
                            Toast.makeText(activity, toastString, Toast.LENGTH_LONG).show();
                        } else {
                            activity.finish();
                        }
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }
}
