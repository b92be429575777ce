/*
 * Finishes a Kin tip order. A completed order is reported to the tip API with the amount, forum,
 * topic, post, recipient and sender details. The emitter then gets a successful StatusResult even
 * if building or posting that report threw. Any other order status, or a failure, hands the tip to
 * KinManager.sendTip and fails the emitter.
 */
package app.kin.offers;

import android.content.Context;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;
import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.core.ErrorLogger;
import app.core.ForumManager;
import app.forum.data.KinTipInfo;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;

public class TipOrderCallback implements KinCallback<OrderConfirmation> {
    public final KinManager owner;
    public final KinTipInfo request;
    public final rx.Emitter emitter;

    public TipOrderCallback(KinManager kinManager, KinTipInfo request, rx.Emitter emitter) {
        this.owner = kinManager;
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(OrderConfirmation result) {
        // Only the COMPLETED status counts as paid; every other status takes the else branch.
        if (OrderConfirmation.Status.COMPLETED == result.getStatus()) {
            try {
                Context applicationContext = MelvodexApp.instance.getApplicationContext();
                OkTkAjaxAction action = new OkTkAjaxAction(applicationContext);
                RequestParamsBuilder builder = RequestParamsBuilder.create(MelvodexApp.instance.getApplicationContext());
                builder.init(true, true);
                HashMap<String, Object> params = builder.getParams();
                params.put("fid", request.getMelvodexForumId());
                params.put("count", request.getAmount());
                params.put("pid", request.getPostId());
                params.put("tid", request.getTopicId());
                params.put("target_uid", request.getRecipient().getFuid());
                params.put("target_au_id", request.getRecipient().getAuid());
                params.put("title", request.getTopicTitle());
                // The sender's uid and username come from the forum status registered under the
                // tip's forum id.
                params.put("uid", ForumManager.instance.getForumStatus(request.getMelvodexForumId()).getUserId());
                params.put("username", ForumManager.instance.getForumStatus(request.getMelvodexForumId()).getUserName());
                params.put("wallet", request.getRecipient().getKinWalletAddress());
                RewardEventCallback rewardCallback = new RewardEventCallback(owner, request);
                // values that cannot be turned into strings are left out
                HashMap stringParams = new HashMap<>();
                // Each value is converted with toString; for example, a null wallet address throws
                // inside the inner try, so only the "wallet" key is omitted and the other fields
                // are still sent.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        stringParams.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                    }
                }
                // The reply to this post is handled by RewardEventCallback, which posts the reward
                // event.
                action.post("https://api.forumhub.example/api/kin/tip", stringParams, rewardCallback);
            } catch (Exception e) {
                // An exception while building or posting the report is only logged, so the success
                // emission below still runs.
                ErrorLogger.error(e);
            }
            emitter.onNext(owner.new StatusResult(true, ""));
            emitter.onCompleted();
        } else {
            // sendTip receives the same request before the emitter fails with the order's own
            // exception.
            KinManager.sendTip(owner, request);
            emitter.onError(result.getException());
        }
    }

    @Override
    public void onFailure(KinEcosystemException exception) {
        // A failed order takes the same route as an incomplete one: sendTip first, then an error
        // on the emitter.
        KinManager.sendTip(owner, request);
        emitter.onError(exception);
    }
}
