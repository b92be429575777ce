/*
 * Connects the forum's Kin reward tasks to the Kin ecosystem SDK: it starts Kin, registers tasks
 * as native offers, claims earn rewards and sends tips. One shared instance holds the offer map by
 * task id, the set of ids being claimed and a queue of tasks claimed before login. A claim is an
 * Rx chain: an earn token is fetched from the backend, passed to Kin.requestPayment, and a
 * successful payment finishes the task on the backend. Tips follow the same pattern, with
 * requestP2pToken getting a token and payToUser paying it. Work that needs a login either queues
 * itself or calls startKin first, and reset logs out and clears all shared state.
 */
package app.kin.offers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.boiseriders.R;
import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.NativeOfferClickEvent;
import com.kin.ecosystem.common.Observer;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.model.Balance;
import com.kin.ecosystem.common.model.NativeOffer;
import com.kin.ecosystem.main.view.EcosystemActivity;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.util.TkRxException;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.HttpClient;
import account.request.PostObjectCallback;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.core.ForumStatusManager;
import app.constants.UserSession;
import app.dialogs.KinRewardDialog;
import app.forum.data.KinTipInfo;
import app.forum.data.Task2;
import app.network.request.RequestParamsBuilder;
import app.network.request.MelvodexHttpUtils;
import app.preferences.KinStatsHelper;
import app.ui.settings.push.ContentSettings;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

import rx.Emitter;
import rx.Emitter.BackpressureMode;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The two flags are volatile because Rx callbacks on IO threads read and write them.
 */
public class KinManager {
    /**
     * Set to false by reset and by isLoggedIn when the SDK throws; isLoggedIn also needs a
     * readable cached balance before it trusts this flag.
     */
    public volatile boolean loggedIn = false;
    /**
     * Stops startKin from sending a second login request while one is in flight; startKin sets it,
     * and reset clears it.
     */
    public volatile boolean starting = false;
    /**
     * An eager singleton created when the class loads; findBestOffer and hasWallet read through
     * this field rather than through this.
     */
    public static KinManager kinManager = new KinManager();

    public static KinManager getInstance() {
        return kinManager;
    }
    /**
     * Keyed by task id. The LinkedHashMap keeps first-insertion order, so findBestOffer breaks
     * ties in favour of the earliest task, and removal loops walk the map in that order.
     */
    public  Map<String, Task2> offers = new LinkedHashMap<>();
    /**
     * Holds the task ids with a claim currently running. claimOffer adds an id, and the claim's
     * subscriber removes it on completion or error, so isClaimed turns away a second claim of the
     * same task while the first is running.
     */
    public Set<String> claimedOfferIds = new ConcurrentSkipListSet<>();
    /**
     * Tasks that claimOffer received before Kin was logged in, in FIFO order; reset empties it.
     */
    public Queue<Task2> pendingOffers = new LinkedList<>();
    /**
     * Sends every Kin balance change on as a forum event, with the Balance under the
     * "param_kin_balance" key; reset unregisters it from Kin.
     */
    public Observer<Balance> balanceObserver = new Observer<Balance> () {
        @Override
        public void onChanged(Balance balance) {
            final ForumEvent forumEvent = new ForumEvent("kin_balance_changed");
            forumEvent.getData().put("param_kin_balance", balance);
            ForumUtils.postEvent(forumEvent);
        }
    };

    /**
     * Handles taps on a Kin native offer by choosing a visible activity and showing either a toast
     * or the reward dialog for the matching task.
     */
    public Observer<NativeOfferClickEvent> offerClickObserver = new Observer<NativeOfferClickEvent>() {
        @Override
        public void onChanged(NativeOfferClickEvent nativeOfferClickEvent) {
            NativeOffer offer = nativeOfferClickEvent.getNativeOffer();

            // Starts from the top of the activity stack; when that is not Kin's EcosystemActivity,
            // it falls back to the entry below it.
            WeakReference<Activity> activityRef = MelvodexApp.instance.activityStack.get(MelvodexApp.instance.activityStack.size() - 1);
            if (activityRef != null && activityRef.get() != null) {
                // Index errors are swallowed here. With one activity on the stack, get(size() - 2)
                // asks for index -1 and throws, and activityRef keeps the top entry.
                try {
                    if (!(activityRef.get() instanceof EcosystemActivity)) {
                        activityRef = MelvodexApp.instance.activityStack.get(MelvodexApp.instance.activityStack.size() - 2);
                        if (activityRef == null || activityRef.get() == null) return;
                    }
                } catch (Exception ignored) {
                }

                // No stored task for the offer id gives the already-claimed message. A task whose
                // claim is running gives the on-the-way message with its reward count. Otherwise
                // the reward dialog opens for the task.
                Task2 task = offers.get(offer.getId());
                if (task == null) {
                    ToastUtils.showShort(activityRef.get(), activityRef.get().getString(R.string.common_notification_already_claim_reward));
                } else if (isClaimed(offer.getId())) {
                    ToastUtils.showShort(activityRef.get(), activityRef.get().getString(R.string.common_kin_on_the_way, String.valueOf(task.getRewardCount())));
                } else {
                    new KinRewardDialog(activityRef.get(), task, KinOpenFrom.OPEN_FROM_MARKET_PLACE).show();
                }
            }

        }
    };

    /**
     * Claims an offer: fetches an earn token, requests the payment from Kin and finishes the task.
     * If Kin is not logged in yet, the offer is queued instead.
     */
    public void claimOffer(final Task2 offer) {

        // A claim already running for this id is ignored, so repeated taps cannot request two
        // payments for one task.
        if (isClaimed(offer.getTaskId())) return;

        // Before login the task is queued and is not marked as claimed, so a later claim of it is
        // still allowed.
        if (!isLoggedIn()) {
            pendingOffers.offer(offer);
            return;
        }

        // The mark goes on before the chain starts and comes off in onCompleted or onError, so it
        // lasts exactly as long as the chain.
        claimedOfferIds.add(offer.getTaskId());

        // subscribeOn(io) runs the blocking token fetch off the caller's thread. Kin's payment
        // result then feeds a Boolean flatMap. observeOn(io) makes sure the synchronous finishTask
        // request also runs on an IO thread, whichever thread the Kin callback used.
        Observable
                .create(new Action1<Emitter<String>>() {
                    @Override
                    public void call(Emitter<String> stringEmitter) {
                        // Passing true makes the token request synchronous, so the emitter
                        // receives the token or the error before this call returns.
                        fetchEarnToken(stringEmitter, offer, true);
                    }
                }, BackpressureMode.BUFFER)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String result) {
                        return Observable.create(new Action1<Emitter<Boolean>>() {
                            @Override
                            public void call(Emitter<Boolean> emitter) {
                                // A ClientException from the SDK becomes false rather than an Rx
                                // error. The chain then completes normally and finishTask is
                                // skipped.
                                try {
                                    Kin.requestPayment(result, new OrderEmitterCallback(KinManager.this, emitter));
                                } catch (ClientException e) {
                                    emitter.onNext(false);
                                    emitter.onCompleted();
                                }
                            }
                        }, BackpressureMode.BUFFER);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean result) {
                        // Only a confirmed payment reaches the backend's finish step; false, for
                        // example a refused payment, is passed straight through with just(false).
                        if (result) {
                            return finishTask(offer);
                        }

                        return Observable.just(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        unmarkClaimed(offer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unmarkClaimed(offer);
                    }

                    // The value is not used here; the subscriber only needs the terminal events to
                    // release the claim mark.
                    @Override
                    public void onNext(Boolean result) {

                    }
                });
    }

    /**
     * Get current balance from Kin SDK. If there is error, it will return an empty balance.
     */
    public Balance getBalance() {
        try {
            return Kin.getCachedBalance();
        } catch (ClientException e) {
            return new Balance();
        }
    }

    /**
     * To determine if a toast is display for each type of action.
     */
    public boolean shouldShowKinToast(String type) {
        // Both the remote function config and the user's content setting must have Kin enabled,
        // otherwise the result is false.
        if (FunctionConfig.getFunctionConfig(MelvodexApp.instance.getApplicationContext()).isEnableKin() &&
            ContentSettings.isKinRewardsEnabled(MelvodexApp.instance.getApplicationContext())) {
            int topicCount = KinStatsHelper.getKinStartNewTopicCount(MelvodexApp.instance.getApplicationContext());
            // The new-topic count is used as the progress for every type, so like and post offers
            // are also matched against it.
            Task2 task = findBestOffer(type, topicCount);
            // Each type reads its own preference key built from a fixed prefix plus the task id,
            // so a toast shows once per task. For example, task "7" for like_post checks
            // "Kin_already_show_toast_for_like7". Any other type returns false. Nothing in this
            // method sets these flags.
            if ("like_post".equals(type)) {
                return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                        .getBoolean("Kin_already_show_toast_for_like" + task.getTaskId(), false);
            } else if ("post".equals(type)) {
                return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                        .getBoolean("Kin_already_show_toast_for_replies" + task.getTaskId(), false);
            } else if ("new_topic".equals(type)) {
                return task != null && !PreferenceManager.getDefaultSharedPreferences(MelvodexApp.instance.getApplicationContext())
                        .getBoolean("Kin_already_show_toast_for_topic" + task.getTaskId(), false);
            }
        }
        return false;
    }

    /**
     * An inner, non-static class pairing a success flag with a message, so creating one needs a
     * KinManager instance.
     */
    public class StatusResult {
        public boolean succeeded;
        public String message;

        public StatusResult(boolean succeeded, String message) {
            this.succeeded = succeeded;
            this.message = message;
        }
    }


    /**
     * Synchronized with updateOffers so the offer map is not cleared halfway through a rebuild.
     * The outer catch means reset never throws.
     */
    public synchronized void reset() {
        try {
            loggedIn = false;
            starting = false;

            if (ForumUtils.isNotEmpty(offers.values())) {
                for (Task2 task2 : offers.values()) {
                    // Each stored task is turned into an EARN NativeOffer carrying its task id,
                    // because removeNativeOffer takes an offer object and not an id.
                    NativeOffer offer = new NativeOffer(task2.getTaskId()) {
                        @Override
                        public OfferType getOfferType() {
                            return OfferType.EARN;
                        }
                    };
                    try {
                        Kin.removeNativeOffer(offer);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                }
                offers.clear();
            }

            // Clearing both collections means no queued or running claim mark is left after
            // logout.
            pendingOffers.clear();
            claimedOfferIds.clear();

            // Each SDK call has its own try, so a failure while unregistering an observer does not
            // skip the later ones or the logout.
            try {
                Kin.removeBalanceObserver(balanceObserver);
            } catch (ClientException e) {
            }
            try {
                Kin.removeNativeOfferClickedObserver(offerClickObserver);
            } catch (ClientException e) {
            }
            try {
                Kin.logout();
            } catch (ClientException e) {
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Once logged in, the token is fetched synchronously on the calling thread. Otherwise Kin is
     * started, and the OrderListener holding the emitter and task receives the login result.
     */
    public void requestEarnToken(final Task2 task, final Emitter emitter) {
        if (isLoggedIn()) {
            fetchEarnToken(emitter, task, true);
        } else {
            MelvodexApp.instance.getApplicationContext();
            startKin(new OrderListener(KinManager.this, emitter, task));
        }
    }

    public void unmarkClaimed(Task2 task) {
        claimedOfferIds.remove(task.getTaskId());
    }

    public boolean isClaimed(String offerId) {
        return claimedOfferIds.contains(offerId);
    }

    /**
     * Posts a tip record to the backend with no response callback, so the caller gets no result.
     * Any exception is logged and not rethrown.
     */
    public static void sendTip(final KinManager kinManager, final KinTipInfo tipInfo) {
        try {
            Context context = MelvodexApp.instance.getApplicationContext();
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            RequestParamsBuilder builder = RequestParamsBuilder.create(MelvodexApp.instance.getApplicationContext());
            builder.addCommonParams(true, true);
            HashMap<String, Object> params = builder.getParams();
            params.put("fid", tipInfo.getMelvodexForumId());
            params.put("failed", 1);
            params.put("count", tipInfo.getAmount());
            params.put("pid", tipInfo.getPostId());
            params.put("tid", tipInfo.getTopicId());
            params.put("target_uid", tipInfo.getRecipient().getFuid());
            params.put("target_au_id", tipInfo.getRecipient().getAuid());
            params.put("title", tipInfo.getTopicTitle());
            // If no forum status is cached for the forum, the NullPointerException is caught below
            // and logged, and nothing is sent.
            params.put("uid", ForumStatusManager.INSTANCE.getCachedStatus(tipInfo.getMelvodexForumId()).getUserId());
            params.put("username", ForumStatusManager.INSTANCE.getCachedStatus(tipInfo.getMelvodexForumId()).getUserName());
            params.put("wallet", tipInfo.getRecipient().getKinWalletAddress());

            // Values are converted to strings, and an entry whose value is null throws on toString
            // and is left out; for example, a null topic title is omitted from the request.
            HashMap<String, String> stringParams = new HashMap<String, String>();
            for (Map.Entry entry : params.entrySet()) {
                try {
                    stringParams.put((String) entry.getKey(), entry.getValue().toString());
                } catch (Exception ignore) {
                }
            }
            action.postObject("https://apis.forumapp.example/api/kin/tip", stringParams, null);
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }

    /**
     * True only when the flag is set and Kin returns a non-null cached balance. A null balance
     * gives false but leaves the flag set, while an SDK exception clears the flag.
     */
    public boolean isLoggedIn() {
        try {
            return loggedIn && Kin.getCachedBalance() != null;
        } catch (ClientException e) {
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * A cold Observable: nothing is sent until subscription, and then the blocking request runs on
     * the subscribing thread, with JsonResultEmitter turning the response into emissions on the
     * emitter.
     */
    public final Observable<Boolean> finishTask(final Task2 offer) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                RequestParamsBuilder builder = RequestParamsBuilder.create(MelvodexApp.instance.getApplicationContext());
                builder.addCommonParams(true, true);
                HashMap<String, Object> params = builder.getParams();
                params.put("task_id", offer.getTaskId());

                OkTkAjaxAction action = new OkTkAjaxAction(MelvodexApp.instance.getApplicationContext());
                JsonResultEmitter responseCallback = new JsonResultEmitter(KinManager.this, emitter);
                HashMap<String, String> stringParams = new HashMap<String, String>();
                if (params != null) {
                    for (Map.Entry entry : params.entrySet()) {
                        try {
                            stringParams.put((String) entry.getKey(), entry.getValue().toString());
                        } catch (Exception ignore) {
                        }
                    }
                }

                RequestCall requestCall = AnalyticsHelper.buildPostCall("https://apis.forumapp.example/api/kin/finish_task", stringParams);
                // A timeout is applied only when it is positive; zero or less keeps the HTTP
                // client's default.
                if (action.timeout > 0) {
                    requestCall.writeTimeOut(action.timeout);
                    requestCall.readTimeOut(action.timeout);
                }
                PostObjectCallback callback = new PostObjectCallback(action, responseCallback, "https://apis.forumapp.example/api/kin/finish_task", stringParams);
                requestCall.syncExecute(MelvodexHttpUtils.getInstance(action.context), callback);
            }
        }, BackpressureMode.BUFFER);
    }

    /**
     * True when the user has a wallet, either as a stored address or through the session flag, but
     * Kin is not logged in at the moment. The parentheses make the logged-in check apply to both
     * sources.
     */
    public boolean hasWallet() {
        String address = UserSession.getInstance().preferences.getString("kin_wallet_public_address", "");
        return (StringUtils.isNotEmpty(address) || UserSession.getInstance().hasKinWallet()) && !kinManager.isLoggedIn();
    }

    /**
     * Receives the result of startKin; onError gets a readable message such as "Kin is starting".
     */
    public interface StartCallback {
        void success();

        void onError(String message);
    }

    /**
     * Returns the matching-action task with the largest target that the count already reaches, or
     * null if there is none. For example, with targets 1, 5 and 10 and a count of 6, the result is
     * the task with target 5. On equal targets the earlier task is kept, because the comparison is
     * strict.
     */
    public Task2 findBestOffer(String actionType, int topicCount) {
        Task2 result = null;
        for (Task2 task : kinManager.offers.values()) {
            if (actionType.equals(task.getAction()) && topicCount >= task.getTargetNumber() && (result == null || result.getTargetNumber() < task.getTargetNumber())) {
                result = task;
            }
        }

        return result;
    }

    /**
     * If Kin is already logged in, the callback succeeds at once. If a login is in flight, this
     * caller gets an error straight away and is not told when that login ends.
     */
    public void startKin(final StartCallback callback) {
        if (loggedIn) {
            if (callback != null) {
                callback.success();
            }
            return;
        }

        if (starting) {
            if (callback != null) {
                callback.onError("Kin is starting");
            }
            return;
        }

        // Set before the token request, so calls made while it runs take the "Kin is starting"
        // path above.
        starting = true;

        // Requests a registration token for the session user id; KinLoginTask handles the response
        // and reports to the callback.
        new OkTkAjaxAction(MelvodexApp.instance.getApplicationContext()).getObject(
                ForumUtils.buildUrlWithFlags(MelvodexApp.instance.getApplicationContext(), "https://jwt.forumapp.example/register/token?user_id=" + String.valueOf(UserSession.getInstance().getUserId()), false, false),
                new KinLoginTask(KinManager.this, callback)
        );
    }

    /**
     * When logged in, the ecosystem opens directly. Otherwise Kin is started first, with a
     * cancelable progress dialog that shows only when the user is signed in to the app.
     */
    public void openEcosystem(final Activity activity) {
        try {
            if (isLoggedIn()) {
                Kin.launchEcosystem(activity, 2);
            } else {
                final ProgressDialogHelper progressDialog = new ProgressDialogHelper(activity);

                if (UserSession.getInstance().isLoggedIn()) {
                    progressDialog.showCancelable();
                }

                startKin(new StartCallback() {
                    @Override
                    public void success() {
                        try {
                            // Dismissal is wrapped in a try because the dialog may never have been
                            // shown.
                            progressDialog.dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        try {
                            Kin.launchEcosystem(activity, 2);
                        } catch (ClientException e) {
                            ToastUtils.showShort(activity, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        try {
                            progressDialog.dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        ToastUtils.showShort(activity, message);
                    }
                });
            }
        } catch (ClientException e) {
            ToastUtils.showShort(activity, e.getMessage());
        }
    }

    /**
     * The tip counterpart of requestEarnToken: it fetches the P2P token now, or starts Kin with a
     * KinLoginListener that carries the emitter and tip.
     */
    public void requestP2pToken(KinTipInfo tipInfo, Emitter emitter) {
        if (isLoggedIn()) {
            requestP2pTokenInternal(emitter, tipInfo);
        } else {
            MelvodexApp.instance.getApplicationContext();
            startKin(new KinLoginListener(KinManager.this, emitter, tipInfo));
        }
    }

    /**
     * Returns true as soon as any stored task has the given action; an empty map returns false.
     */
    public boolean hasOfferWithType(String actionType) {
        if (ForumUtils.isMapEmpty(offers)) {
            return false;
        }

        boolean result = false;
        for (Task2 task : offers.values()) {
            if (actionType.equals(task.getAction())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Builds the P2P token request, including transaction-history texts for both sides, and sends
     * it synchronously. The emitter receives the jwt and completes, or gets an error.
     */
    public final void requestP2pTokenInternal(final Emitter<String> emitter, final KinTipInfo tipInfo) {
        HttpClient.ResponseCallback responseCallback = new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                if (data instanceof JSONObject) {
                    // Only a missing jwt key gives null here. Unlike fetchEarnToken, an empty
                    // string is still emitted as the token.
                    final String token = ((JSONObject) data).optString("jwt", null);
                    if (token != null) {
                        emitter.onNext(((JSONObject) data).optString("jwt", null));
                        emitter.onCompleted();
                        return;
                    }
                }
                emitter.onError(new TkRxException("Network error"));
            }
        };

        OkTkAjaxAction action = new OkTkAjaxAction(MelvodexApp.instance.getApplicationContext());
        RequestParamsBuilder builder = RequestParamsBuilder.create(MelvodexApp.instance.getApplicationContext());
        builder.addCommonParams(false, false);
        HashMap<String, Object> params = builder.getParams();
        params.put("fid", tipInfo.getMelvodexForumId());
        params.put("tid", tipInfo.getTopicId());
        params.put("pid", tipInfo.getPostId());
        params.put("amount", tipInfo.getAmount());
        // The sender's texts name the recipient, and the recipient's texts name the current user
        // on this forum.
        params.put("sender_title", MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_send_title, tipInfo.getRecipient().getForumUserDisplayNameOrUserName()));
        params.put("sender_description", MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_send_description, AnalyticsHelper.appendIntStr(new StringBuilder(), tipInfo.getAmount(), " Kin"), tipInfo.getRecipient().getForumUserDisplayNameOrUserName()));
        params.put("sender_id", UserSession.getInstance().getUserId());
        ForumStatus status = ForumStatusManager.INSTANCE.getCachedStatus(tipInfo.getMelvodexForumId());
        // A missing cached forum status gives an empty name in the recipient texts instead of an
        // exception.
        params.put("recipient_title", MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_receive_title, status == null ? "" : status.getUserName()));
        ForumStatus status2 = ForumStatusManager.INSTANCE.getCachedStatus(tipInfo.getMelvodexForumId());
        params.put("recipient_description", MelvodexApp.instance.getApplicationContext().getString(R.string.kin_transaction_history_receive_description, AnalyticsHelper.appendIntStr(new StringBuilder(), tipInfo.getAmount(), " Kin"), status2 == null ? "" : status2.getUserName()));
        // A ledger auid of 0 means it is not set, so the plain auid is sent instead; for example,
        // ledger 0 and auid 42 send 42.
        params.put("recipient_id", tipInfo.getRecipient().getLedgerAuid() == 0 ? tipInfo.getRecipient().getAuid() : tipInfo.getRecipient().getLedgerAuid());

        HashMap<String, String> stringParams = new HashMap<String, String>();
        for (Map.Entry entry : params.entrySet()) {
            try {
                stringParams.put((String) entry.getKey(), entry.getValue().toString());
            } catch (Exception ignore) {
            }
        }

        RequestCall requestCall = AnalyticsHelper.buildPostCall("https://jwt.forumapp.example/p2p/token", stringParams);
        if (action.timeout > 0) {
            requestCall.writeTimeOut(action.timeout);
            requestCall.readTimeOut(action.timeout);
        }
        PostObjectCallback callback = new PostObjectCallback(action, responseCallback, "https://jwt.forumapp.example/p2p/token", stringParams);
        requestCall.syncExecute(MelvodexHttpUtils.getInstance(action.context), callback);
    }

    /**
     * A cold Observable that runs Kin.payToUser on subscription; TipOrderCallback delivers the
     * JSONObject result, and a ClientException is passed on as onError.
     */
    public Observable payToUser(final KinTipInfo tipInfo, final String token) {
        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(Emitter<JSONObject> jsonObjectEmitter) {
                try {
                    Kin.payToUser(token, new TipOrderCallback(KinManager.this, tipInfo, jsonObjectEmitter));
                } catch (ClientException e) {
                    jsonObjectEmitter.onError(e);
                }
            }
        }, BackpressureMode.BUFFER);
    }

    /**
     * Unlike the claimOffer chain, a ClientException here reaches subscribers as onError instead
     * of false; OrderCallback delivers the Boolean result.
     */
    public Observable requestPayment(final Task2 task, final String token) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                try {
                    Kin.requestPayment(token, new OrderCallback(KinManager.this, emitter, task));
                } catch (ClientException e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureMode.BUFFER);
    }

    /**
     * Registers the given tasks as native offers in Kin. An empty collection removes all current offers.
     */
    public synchronized void updateOffers(Collection<Task2> tasks, boolean forceAdd) {
        // Empty input removes every stored offer from Kin and clears the map. Otherwise tasks
        // missing from the new collection stay stored and registered.
        if (ForumUtils.isEmpty(tasks)) {
            for (Task2 task : offers.values()) {
                EarnNativeOffer earnOffer = new EarnNativeOffer(this, task.getTaskId());
                try {
                    Kin.removeNativeOffer(earnOffer);
                } catch (Exception ignored) {
                }
            }
            offers.clear();
            return;
        }

        // Each task becomes a native offer, with the "gift_kin" action marked as SPEND and every
        // other action as EARN.
        for (final Task2 task : tasks) {
            NativeOffer offer = new NativeOffer(task.getTaskId()) {
                @Override
                public OfferType getOfferType() {
                    return "gift_kin".equals(task.getAction()) ? OfferType.SPEND : OfferType.EARN;
                }
            };
            offer.setAmount(task.getRewardCount());
            offer.setTitle(task.getTitle());
            offer.setDescription(task.getDescription());
            offer.setImage(task.getImage());
            Task2 existing = offers.get(task.getTaskId());
            // A changed progress replaces the stored task, even when Kin is not updated below.
            if (existing != null && existing.getCurrentNumber() != task.getCurrentNumber()) {
                offers.put(task.getTaskId(), task);
            }
            // An id already stored is re-added to Kin only when forceAdd is set; a new id is
            // always stored and added.
            if (existing != null && !forceAdd) {
                continue;
            }
            offers.put(task.getTaskId(), task);
            try {
                Kin.addNativeOffer(offer, false);
            } catch (ClientException ignored) {
            }
        }
    }

    /**
     * useSync chooses a blocking postSync or an asynchronous post. In both cases the emitter gets
     * either the token and completion, or one error.
     */
    public final void fetchEarnToken(final Emitter<String> emitter, Task2 task, boolean useSync) {
        HttpClient httpClient = new HttpClient(MelvodexApp.instance.getApplicationContext());
        RequestParamsBuilder builder = RequestParamsBuilder.create(MelvodexApp.instance.getApplicationContext());
        builder.addCommonParams(false, false);
        HashMap<String, Object> params = builder.getParams();
        params.put("task_id", task.getTaskId());
        params.put("title", task.getTitle());
        params.put("description", task.getShortDescription());
        params.put("user_id", UserSession.getInstance().getUserId());
        HttpClient.ResponseCallback responseCallback = new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                // Error messages come first from the server's "error" field, falling back to the
                // localized network-error string. For example, {"error":"limit"} gives a
                // RuntimeException with message "limit", and {"jwt":""} with no error gives the
                // network-error message.
                String apiError = null;
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    String token = json.optString("jwt");
                    if (StringUtils.isNotEmpty(token)) {
                        emitter.onNext(token);
                        emitter.onCompleted();
                        return;
                    }

                    apiError = json.optString("error");
                }

                if (StringUtils.isEmpty(apiError)) {
                    apiError = MelvodexApp.instance.getApplicationContext().getString(R.string.network_error);
                }

                emitter.onError(new RuntimeException(apiError));
            }
        };

        if (useSync) {
            httpClient.postSync("https://jwt.forumapp.example/earn/token", params, responseCallback);
        } else {
            httpClient.post("https://jwt.forumapp.example/earn/token", params, responseCallback);
        }
    }

    /**
     * Throws IllegalStateException before login. A ClientException from the second address read
     * escapes to the caller.
     */
    public void syncWalletAddress() throws IllegalStateException, ClientException {
        if (!isLoggedIn()) {
            throw new IllegalStateException("Kin Manager need to be init first!");
        }

        // If Kin's address cannot be read for the comparison, shouldCreate stays true and
        // registration is attempted.
        boolean shouldCreate = true;
        try {
            shouldCreate =
                !UserSession.getInstance().preferences.getString("kin_wallet_public_address", "").equals(Kin.getPublicAddress());
        } catch (ClientException ignored) {
        }

        if (shouldCreate) {
            final String address = Kin.getPublicAddress();
            // The address is saved only when the backend reports success, so a failed registration
            // is tried again on the next call. commit writes synchronously on the IO thread.
            Observable.create(new WalletCreator(new ContextHolder(MelvodexApp.instance.getApplicationContext()), address),
                    BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                try {
                                    UserSession userSession = UserSession.getInstance();
                                    String publicAddress = Kin.getPublicAddress();
                                    SharedPreferences.Editor editor = userSession.preferences.edit();
                                    editor.putString("kin_wallet_public_address", publicAddress);
                                    editor.commit();
                                } catch (ClientException e) {
                                    ErrorLogger.error(e);
                                }
                            }
                        }
                    });
        }
    }
}
