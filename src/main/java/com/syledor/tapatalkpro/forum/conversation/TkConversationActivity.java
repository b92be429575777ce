/*
 * Opens one conversation screen that hosts ConversationContentFragment. The static starters and
 * buildConversationIntent pack the extras, and onCreate copies them into the fragment's arguments,
 * either from a serialized "hashmap" extra or from flat extras. When the inherited forumStatus is
 * not yet available, onCreate loads the forum and then its status on an IO thread behind a
 * spinner, and adds the fragment only after that. Activity results and permission results are
 * passed on to the fragment. Once forumStatus exists, the back key and the toolbar home button go
 * through BackPressHandler, using the intentFrom and intentBackTo codes read from the intent.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import app.analytics.EventTracker;
import app.base.BaseActivity2;
import app.conversation.content.ConversationContentFragment;
import app.endless.BackPressHandler;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TkConversationActivity extends BaseActivity2 {

    /**
     * Codes read from "intent_from" and "intent_backto" in onCreate, 0 when the extra is absent,
     * and handed to BackPressHandler on back navigation.
     */
    public int intentFrom = 0;
    public int intentBackTo = 0;
    public Toolbar toolbar;
    /**
     * Created in onCreate before either branch runs, so the forwarding methods below can reach it
     * while the forum is still loading and the fragment is not yet added.
     */
    public ConversationContentFragment conversationFragment;
    /**
     * Set only when the intent carries a "hashmap" extra; whether it is present decides which
     * branch of onCreate builds the fragment arguments.
     */
    public HashMap<String, Object> intentExtras;
    /**
     * Created only when forumStatus is null in onCreate and stays null otherwise, which
     * dismissProgressDialog checks before touching it.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts the screen with the conversation, the forum id and whether the fragment should fetch
     * config; it passes no position in the list.
     */
    public static void startConversationWithConfig(Context context,
                                                   Conversation conversation,
                                                   int melvodexForumId,
                                                   boolean needGetConfig) {
        Intent intent = new Intent(context, TkConversationActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("melvodex_forum_id", melvodexForumId);
        intent.putExtra("need_get_config", needGetConfig);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with the conversation's position in the caller's list; it does not set
     * need_get_config, so onCreate falls back to true.
     */
    public static void startConversation(Context context, Conversation conversation, int melvodexForumId, int indexInList) {
        Intent intent = new Intent(context, TkConversationActivity.class);
        intent.putExtra("melvodex_forum_id", melvodexForumId);
        intent.putExtra("conversation", conversation);
        intent.putExtra("index_in_conv_list", indexInList);
        context.startActivity(intent);
    }

    /**
     * Builds an intent without starting it. The amplitudeType extra makes onCreate track an event
     * with that name, and the codes 3 and 5 end up in intentFrom and intentBackTo.
     */
    public static Intent buildConversationIntent(Context context, Conversation conversation, int melvodexForumId, String amplitudeType) {
        Intent toConversationIntent = new Intent(context, TkConversationActivity.class);
        toConversationIntent.putExtra("conversation", conversation);
        toConversationIntent.putExtra("melvodex_forum_id", melvodexForumId);
        toConversationIntent.putExtra("amplitudeType", amplitudeType);
        toConversationIntent.putExtra("intent_from", 3);
        toConversationIntent.putExtra("intent_backto", 5);
        toConversationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return toConversationIntent;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the result before the base class does; conversationFragment is
        // assigned in onCreate, so this relies on onCreate having run first.
        conversationFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        if (getIntent().hasExtra("hashmap")) {
            // Unchecked cast: the extra must hold a HashMap<String, Object>, and a wrong value
            // type only fails at the individual casts below.
            intentExtras = (HashMap<String, Object>) getIntent().getSerializableExtra("hashmap");
        }
        if (getIntent().hasExtra("amplitudeType")) {
            MelvodexTracker.getInstance().trackEvent(getIntent().getStringExtra("amplitudeType"));
        }

        intentFrom = getIntent().getIntExtra("intent_from", 0);
        intentBackTo = getIntent().getIntExtra("intent_backto", 0);
        Bundle bundle = new Bundle();
        // When a "hashmap" extra is present the flat extras are ignored, so melvodex_forum_id
        // reaches the fragment only through the flat-extra branch.
        if (intentExtras != null) {
            // Each value is cast to the type the fragment reads. A key present with a value of
            // another type throws ClassCastException, and a null int or boolean value throws on
            // unboxing.
            if (intentExtras.containsKey("conversation")) {
                bundle.putSerializable("conversation", (Conversation) intentExtras.get("conversation"));
            }
            if (intentExtras.containsKey("conv_id")) {
                bundle.putString("conv_id", (String) intentExtras.get("conv_id"));
            }
            if (intentExtras.containsKey("index_in_conv_list")) {
                bundle.putInt("index_in_conv_list", (int) intentExtras.get("index_in_conv_list"));
            }
            if (intentExtras.containsKey("need_get_config")) {
                bundle.putBoolean("need_get_config", (boolean) intentExtras.get("need_get_config"));
            }
            // When the screen is opened from a push, the matching system notification is cancelled
            // and its stored record is deleted.
            if (intentExtras.containsKey("isFromPush")) {
                boolean isFromPush = (boolean) intentExtras.get("isFromPush");
                bundle.putBoolean("isFromPush", isFromPush);
                PushNotification mypush = (PushNotification) getIntent().getSerializableExtra("pushnotification");
                if (isFromPush && null != mypush) {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // NotificationManager.cancel removes only a notification posted with exactly
                    // this id, so the id is rebuilt here as the hashCode of the forum chat id,
                    // did, push id and type combined in this order.
                    int notifyid = (mypush.getForum_chat_id() + mypush.getDid() + mypush.getPushId() + mypush.getType()).hashCode();
                    mNotificationManager.cancel(notifyid);
                    TkForumDaoCore.getPushNotificationDao().delete(mypush);
                }
            }
        } else {
            if (getIntent().hasExtra("conversation")) {
                bundle.putSerializable("conversation", getIntent().getSerializableExtra("conversation"));
            }
            if (getIntent().hasExtra("conv_id")) {
                bundle.putString("conv_id", getIntent().getStringExtra("conv_id"));
            }
            // Defaults to true when the extra is absent, which is the case for startConversation.
            boolean needGetConfig = getIntent().getBooleanExtra("need_get_config", true);
            // Written first from the activity's own forum id, then overwritten when the intent
            // carries melvodex_forum_id.
            bundle.putInt("melvodex_forum_id", forumId);
            bundle.putBoolean("need_get_config", needGetConfig);
            if (getIntent().hasExtra("melvodex_forum_id")) {
                bundle.putInt("melvodex_forum_id", getIntent().getIntExtra("melvodex_forum_id", 0));
            }
            if (getIntent().hasExtra("index_in_conv_list")) {
                bundle.putInt("index_in_conv_list", getIntent().getIntExtra("index_in_conv_list", 0));
            }
        }

        conversationFragment=new ConversationContentFragment();
        conversationFragment.setArguments(bundle);

        // forumStatus comes from the base class. Null means the forum is not ready, so the
        // fragment is added only after loadForum and loadForumStatus succeed.
        if (forumStatus == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(true);
            // Showing a dialog from a finishing activity can throw, so it is skipped in that case
            // and any remaining failure is swallowed; the load goes ahead either way.
            if (!this.isFinishing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
            // loadForum emits the forum and flatMap chains loadForumStatus on it. The chain runs
            // on the IO scheduler and delivers to the main thread, where the dialog and the
            // fragment are touched.
            loadForum(forumId).flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
                @Override
                public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
                    return loadForumStatus(melvodexForum);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Any error closes the screen: a TkRxException with its message, any other
                        // error with the generic network error.
                        @Override
                        public void onError(Throwable e) {
                            try {
                                TkConversationActivity.dismissProgressDialog(TkConversationActivity.this);
                                Toast.makeText(TkConversationActivity.this, e instanceof TkRxException ? ((TkRxException)e).getMsg() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            // Hides the spinner and adds the fragment; the emitted status is not
                            // stored here.
                            dismissProgressDialog(TkConversationActivity.this);
                            showFragment(conversationFragment);
                        }
                    });
        }else {
            showFragment(conversationFragment);
        }
        // Runs in both branches, so forumStatus may still be null here while the forum loads; the
        // subscriber ignores every emission and every error.
        String currentEvent = "view message";
        EventTracker.getInstance().trackForumStatus(this, forumStatus, currentEvent).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(String s) { }
        });
    }

    /**
     * Static so the anonymous subscriber can reach the dialog. It does nothing when the dialog was
     * never created or is not showing, and any exception from cancel is swallowed.
     */
    public static void dismissProgressDialog(TkConversationActivity activity) {
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Uses add, not replace, so each call puts another fragment into content_frame.
     * commitAllowingStateLoss lets the commit go through when it runs from the async callback
     * after the activity state was saved, where commit would throw.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        transaction.commitAllowingStateLoss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling runs only once forumStatus exists; before the forum has loaded, the key
        // goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && null!=forumStatus) {
            if ((new BackPressHandler(this, forumStatus.melvodexForum, intentFrom,
                    intentBackTo)).dispatch()) {
                // When BackPressHandler handles the navigation, super is skipped so the default
                // back behaviour does not also run.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class handles the permission result first, then the fragment receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (conversationFragment!=null){
            conversationFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts like back: BackPressHandler takes it when forumStatus exists and dispatch
            // reports it handled; otherwise the activity finishes.
            if (null != forumStatus && (new BackPressHandler(this, forumStatus.melvodexForum,
                    intentFrom, intentBackTo)).dispatch()) {
                return false;
            }else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
