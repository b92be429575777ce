/*
 * Uploads the user's forum ordering to the account update_order endpoint. saveForumOrder returns
 * early when no user is logged in or the list is empty, builds "forumId:position" pairs with
 * trxForumOrder and posts them together with the common request params.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.constants.UserSession;
import app.util.ForumUtils;
import app.model.link.OrderedItem;
import app.network.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.List;

public class ForumOrderUploader{

    public Context context;
	
	public ForumOrderUploader(Context context) {
		this.context = context;
	}

	/**
	 * Sends the forum order to the server.
	 */
	public void saveForumOrder(List<? extends OrderedItem> melvodexForums) {
        if (!UserSession.getInstance().isLoggedIn())
            return;

        if (ForumUtils.isListEmpty(melvodexForums))
            return;

        final Context c = this.context;

        // Can be empty when no item is a MelvodexForum, in which case only "|" is sent.
        String orderStr = trxForumOrder(melvodexForums);
        //send
        RequestParamsBuilder parnBuilder = RequestParamsBuilder.create(c);
        // Common params go into the map first, and the order is added to that same map.
        parnBuilder.addCommonParams(true, true);
        HashMap params = parnBuilder.getParams();
        // A trailing "|" is always appended: "12:1,40:3" is sent as "12:1,40:3|".
        params.put("order", orderStr + "|");
        ForumUtils.sendAjaxWithParams(c, "https://apis.forums.example/api/user/account/update_order", params);
	}
	
	// builds "forumId:position" pairs, comma separated
	private String trxForumOrder(List<? extends OrderedItem> melvodexForums) {
        if (ForumUtils.isListEmpty(melvodexForums))
            return "";

        StringBuilder forumOrder = new StringBuilder("");
        boolean first = true;

        for(int i = 0; i < melvodexForums.size(); ++i) {
            Object forum = melvodexForums.get(i);
            // Items that are not a MelvodexForum are skipped but still use up a position, so
            // [forum 12, other, forum 40] gives "12:1,40:3".
            if (forum instanceof MelvodexForum
                    ) {
                if (first) {
                    first = false;
                } else {
                    forumOrder.append(",");
                }
                // Positions are 1-based list indexes, i + 1.
                forumOrder.append(((MelvodexForum) forum).getId()).append(":").append(i + 1);
            }
        }

        return forumOrder.toString();
    }
}
