/*
 * Turns a user-list ajax reply into UserBean objects for a UserListListener. The mode callbacks
 * call handleResponse with their mode number. It reports null for a failed response and may store
 * the reply's count in UserStats. It then parses each entry of the list and reports the beans it
 * could build.
 */
package account.request;

import android.content.Context;

import app.core.StringUtils;
import app.model.link.UserStats;
import app.network.request.ApiResponse;
import app.user.UserBeanParser;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class UserListLoader {


    public Context context;
    public UserListListener listener;
    /**
     * The UserStats instance that modes 2 and 3 write their counts to.
     */
    public UserStats cache;

    public UserListLoader(Context context) {
        this.context = context.getApplicationContext();
        cache = UserStats.getInstance(context);
    }

    // modes 2 and 3 also store the returned total count
    public final void handleResponse(Object object, int findMode) {
        // Without a listener nothing is parsed or stored, the counts included.
        if (listener == null) return;

        ApiResponse response = ApiResponse.parse(object);
        if (response == null || !response.success || response.data == null) {
            // A null list means failure, while an empty list means success with no users.
            listener.onUsers(null);
            return;
        }

        // optInt gives 0 when count is absent, so modes 2 and 3 then store 0.
        int sizeOfUsers = response.data.optInt("count");

        if (findMode == 2) {
            cache.setFollowingCount(sizeOfUsers);
        }
        if (findMode == 3) {
            cache.setFollowerCount(sizeOfUsers);
        }

        ArrayList<UserBean> userList = new ArrayList<>();



        JSONArray array = response.data.optJSONArray("list");
        if (array == null || array.length() == 0) {
            listener.onUsers(userList);
            return;
        }

        for (int i = 0; i < array.length(); ++i) {
            // An entry that throws or parses to null is skipped, and the rest are still read.
            try {
                JSONObject userJson = array.optJSONObject(i);
                UserBean bean = UserBeanParser.INSTANCE.parseMinimalUserBean(userJson);

                if (bean == null) continue;

                // A bean with fuid 0 and no display name or username is shown as "Guest".
                if(bean.getFuid() == 0 && StringUtils.isEmpty(bean.getForumUserDisplayNameOrUserName())) {
                    bean.setForumUsername("Guest");
                }
                userList.add(bean);

            } catch (Exception ignored) {
            }
        }

        listener.onUsers(userList);
    }
    
    
    

    public interface UserListListener {

        void onUsers(ArrayList<UserBean> resultList);
    }
}
