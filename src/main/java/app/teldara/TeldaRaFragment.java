/*
 * Shows the user's favourite forums in a grid and lets the user start a topic or a private message
 * in one. loadData copies ForumManager's favourites into ForumGridAdapter. A tap offers two
 * choices, action 1 for a topic and action 2 for a PM, and openForumAction then fetches that
 * forum's ForumStatus behind a non-cancelable progress dialog. handleStatusResult opens the
 * composer, shows a permission dialog, or starts a forum login. Before a login it saves action and
 * forumId, so onEvent can repeat the same step from the cached status once a login_request for
 * that forum arrives.
 */
package app.teldara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import app.constants.UserSession;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ForumStatusManager;
import app.core.ProgressDialogHelper;
import app.core.ToastUtils;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.base.LazyFragment;
import app.banner.animation.GridSpacingDecoration;
import app.forum.join.ForumLoginHelper;
import app.endless.AdHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TeldaRaFragment extends LazyFragment {

    public ForumGridAdapter adapter;
    /**
     * 1 for a new topic, 2 for a PM; handleStatusResult saves it so onEvent can replay it after
     * login.
     */
    public int action;
    /**
     * Forum whose login_request event onEvent waits for.
     */
    public int forumId;
    /**
     * Created on the first openForumAction and reused after that.
     */
    public ProgressDialogHelper loadingDialog;

    @Override
    public void loadData() {
        final ArrayList<MelvodexForum> forums = ForumManager.Holder.INSTANCE.getFavoriteForums(activity);
        hideLoading();
        if (ForumUtils.isCollectionEmpty(forums)) {
            if (isResumed()) {
                showEmptyStateRes(R.string.tk_select_member_nodata_tip, R.drawable.empty_group);
            }
        } else {
            if (forums != null) {
                adapter.forums.clear();
                adapter.forums.addAll(forums);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The status lookup runs on io and its result arrives on main. The progress dialog shows in
     * doOnSubscribe on the subscribing thread, which is main when this is called from the option
     * dialog. bindToLifecycle ends the chain along with the activity.
     */
    public final void openForumAction(final MelvodexForum forum, final int action) {
        ForumStatusManager.Holder.INSTANCE.getForumStatus(activity, forum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialogHelper(activity);
                }
                loadingDialog.showNonCancelable();
            }
        }).compose(activity.bindToLifecycle()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (loadingDialog != null) {
                    try {
                        // Any exception from dismiss is swallowed, so completion cannot crash the
                        // screen.
                        loadingDialog.dialog.dismiss();
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dialog.dismiss();
                    } catch (Exception ignore) {
                    }
                }
                // A TkRxException carries its own message to show; any other error gets the
                // generic network tip.
                if (e instanceof TkRxException) {
                    TkRxException exception = (TkRxException) e;
                    ToastUtils.showShort(activity, exception.getMsg());
                } else {
                    ToastUtils.showResource(activity, R.string.ob_silent_register_network_err_tip);
                }
            }

            @Override
            public void onNext(Object forumObj) {
                ForumStatus status = (ForumStatus) forumObj;
                // Runs before onCompleted, so the progress dialog is still up while
                // handleStatusResult opens the next screen.
                handleForumStatus(TeldaRaFragment.this, status, action);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ForumGridAdapter(activity);
        adapter.clickListener = new ForumGridAdapter.ForumClickListener() {
            @Override
            public void onForumClick(MelvodexForum forum) {
                // Guests cannot post, so they go to the join flow with this source tag and never
                // see the menu.
                if (UserSession.getInstance().isGuest()) {
                    ObJoinActivity.launch(activity, "data_from_share_forum_to", null);
                    return;
                }
                final String forumName = forum.getName();
                ArrayList<CharSequence> options = new ArrayList<>();
                options.add(getString(R.string.start_topic));
                options.add(getString(R.string.start_pm));
                CharSequence[] items = options.toArray(new CharSequence[options.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(forumName);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is start_topic and maps to action 1, and index 1 is start_pm and
                        // maps to action 2, so the options.add order must match these indexes.
                        if (which == 0) {
                            openForumAction(forum, 1);
                        } else if (which == 1) {
                            openForumAction(forum, 2);
                        }
                    }
                });
                builder.create().show();
            }
        };
        // The column count comes from resources and can change with configuration. The decoration
        // and the layout manager use the same value so the spacing lines up.
        final int columns = getResources().getInteger(R.integer.teldara_columns);
        // 12 dp of spacing between cells, converted to pixels for the decoration.
        int spacing = ForumUtils.dpToPxDeprecated(activity, 12.0F);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration();
        gridSpacingDecoration.setSpacing(spacing);
        gridSpacingDecoration.spanCount = columns;
        recyclerView.addItemDecoration(gridSpacingDecoration, -1);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // All favourites arrive in one loadData call, so the list is marked as having no more to
        // load.
        recyclerView.setNoMore(true);
        refreshLayout.setEnabled(false);
        if (DeviceUtils.isLightTheme(activity)) {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_white));
        } else {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_1c1c1f));
        }
        // Called after the adapter exists, since loadData writes into adapter.forums.
        loadIfReady();
    }

    @Override
    public void onEvent(ForumEvent event) {
        switch (event.getValue()) {
            case "com.syledor.tapatalkpro.activity|login_request":
                int id = event.getInteger("forumid");
                if (id == forumId) {
                    ForumStatus status = ForumStatusManager.Holder.INSTANCE.getCachedStatus(id);
                    handleStatusResult(status, action);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static bridge called from the anonymous subscriber in openForumAction.
     */
    public static void handleForumStatus(TeldaRaFragment fragment, ForumStatus status, int action) {
        fragment.handleStatusResult(status, action);
    }

    /**
     * A null status shows the network tip and clears ShareDataCache when it holds data. Otherwise
     * action and forumId are saved first, so a login started here can resume through onEvent, and
     * a forum that is not logged in goes to ForumLoginHelper before anything else.
     */
    public final void handleStatusResult(ForumStatus status, int action) {
        if (status != null) {
            this.action = action;
            forumId = status.getId();
            if (!status.isLogin()) {
                new ForumLoginHelper(activity).startLogin(status, null);
                return;
            }

            // For a PM, a conversation opens where supported, else a plain message, both with no
            // recipient, and the activity then finishes. Without PM rights a dialog with no title
            // explains why.
            if (action == 2) {
                if (status.isCanSendPm()) {
                    if (status.isSupportConversation()) {
                        CreateMessageActivity.startConversation(activity, status.getId(), null, 0);
                    } else {
                        CreateMessageActivity.startMessage(activity, status.getId(), null, 0);
                    }
                    activity.finish();
                } else {
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(getString(R.string.no_permission_pm));
                        builder.setPositiveButton(getResources().getString(R.string.dlg_positive_button),
                                new NoPermissionDialogListener(this));
                        final AlertDialog alert = builder.create();
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.show();
                    }
                }
            } else if (action == 1) {
                if (status.melvodexForum != null) {
                    status.melvodexForum.getSsoStatus().value();
                }
                // Normal login users go to the topic composer; other logged-in users go to
                // AdHelper.handleNonNormalUser.
                if (status.isLogin() && status.isNormalLoginUser()) {
                    GroupSearchSytariaToComposeTopicActivity.startCompose(activity, status, true);
                } else if (status.isLogin() && !status.isNormalLoginUser()) {
                    AdHelper.handleNonNormalUser(activity, status);
                } else {
                    new ForumLoginHelper(activity).startLogin(status, null);
                }
            }
        } else {
            ToastUtils.showResource(activity, R.string.ob_silent_register_network_err_tip);
            if (ShareDataCache.getInstance().hasData()) {
                ShareDataCache.getInstance().clear();
            }
        }
    }
}
