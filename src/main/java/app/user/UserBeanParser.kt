/*
 * Builds UserBean objects from three inputs: a profile JSON whose Melvodex fields sit in a nested
 * ttid_info object, a flat JSON from which only the keys that are present get copied, and a forum
 * map paired with a ForumStatus. Absent values fall back to JsonFieldReader or ForumMapParser
 * defaults. A null JSON yields null instead of a bean.
 */
package app.user

import app.core.ForumMapParser
import app.core.JsonFieldReader
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import java.util.HashMap
import org.json.JSONObject

object UserBeanParser {

    /**
     * Every top-level field is set even when it is missing, using reader defaults. The au_id,
     * username, avatar, vip and wallet values come only from inside ttid_info.
     */
    fun parseUserBean(json: JSONObject?): UserBean? {
        if (json == null) return null

        val f = JsonFieldReader(json)

        val bean = UserBean()
        bean.setFid(f.getInt("fid", JsonFieldReader.DEFAULT_INTEGER));
        bean.setFuid(f.getInt("uid", JsonFieldReader.DEFAULT_INTEGER));
        bean.setForumUserDisplayName(f.getString("display_name", ""));
        bean.setIsFollowing(f.getBoolean("is_following", JsonFieldReader.DEFAULT_BOOLEAN))

        bean.setFollowingCount(f.getInt("following_count", JsonFieldReader.DEFAULT_INTEGER));
        bean.setFollowerCount(f.getInt("follower_count", JsonFieldReader.DEFAULT_INTEGER));

        val melvodexIdObject = f.getJsonObject("ttid_info");
        // Without ttid_info all Melvodex, VIP and wallet fields stay as UserBean constructs them.
        if (melvodexIdObject != null) {
            val f2 = JsonFieldReader(melvodexIdObject)

            bean.setAuid(f2.getInt("au_id", JsonFieldReader.DEFAULT_INTEGER));
            bean.setTapaUsername(f2.getString("username", ""));
            bean.setTapaAvatarUrl(f2.getString("avatar", ""));
            // vip is read first, and when vip_status is also present it overwrites that value.
            bean.setVipStatus(f2.getInt("vip", JsonFieldReader.DEFAULT_INTEGER));
            if (f2.json?.has("vip_status") == true) {
                bean.setVipStatus(f2.getInt("vip_status", JsonFieldReader.DEFAULT_INTEGER));
                // The temp flag is set only when the bean already counts as VIP or VIP plus. It is
                // then true for any status other than 1, 3 and 4, so status 2 marks a temporary
                // VIP.
                if (bean.isVip || bean.isVipPlus) {
                    bean.setTempVip(bean.vipStatus != 1
                            && bean.vipStatus != 3
                            && bean.vipStatus != 4);
                }
            }
            bean.setVipPlus(f2.getBoolean("vip_plus", JsonFieldReader.DEFAULT_BOOLEAN))
            bean.setLightHouse(f2.getBoolean("vip_lh", JsonFieldReader.DEFAULT_BOOLEAN))

            bean.setLedgerAuid(f2.getInt("ledger_au_id", JsonFieldReader.DEFAULT_INTEGER))
            bean.setKinWalletAddress(f2.getString("kin_wallet", ""));
            // When is_chatable is absent it falls back to true, not to DEFAULT_BOOLEAN.
            bean.setChatAble(f2.getBoolean("is_chatable", true));
        }

        return bean
    }

    /**
     * Each setter runs only when its key exists, so absent keys keep UserBean's own initial values
     * rather than reader defaults. The key names also differ from parseUserBean's.
     */
    fun parseMinimalUserBean(json: JSONObject?): UserBean? {
        if (json == null) return null

        val c = JsonFieldReader(json)
        val bean = UserBean()
        if (c.json?.has("au_id") == true)
            bean.setAuid(c.getInt("au_id", JsonFieldReader.DEFAULT_INTEGER))
        if (c.json?.has("fid") == true)
            bean.setFid(c.getInt("fid", JsonFieldReader.DEFAULT_INTEGER))
        if (c.json?.has("uid") == true)
            bean.setFuid(c.getInt("uid", JsonFieldReader.DEFAULT_INTEGER))

        if (c.json?.has("display_name") == true)
            bean.setForumUserDisplayName(c.getString("display_name", ""))
        if (c.json?.has("tt_avatar") == true)
            bean.setTapaAvatarUrl(c.getString("tt_avatar", ""))
        if (c.json?.has("tt_display_name") == true)
            bean.setTapaUsername(c.getString("tt_display_name", ""))
        // vip_status takes priority, and tt_vip_status is read only when vip_status is missing.
        if (c.json?.has("vip_status") == true)
            bean.setVipStatus(c.getInt("vip_status", JsonFieldReader.DEFAULT_INTEGER))
        else if (c.json?.has("tt_vip_status") == true)
            bean.setVipStatus(c.getInt("tt_vip_status", JsonFieldReader.DEFAULT_INTEGER))

        if (c.json?.has("vip_plus") == true)
            bean.setVipPlus(c.getBoolean("vip_plus", false))
        if (c.json?.has("vip_lh") == true)
            bean.setLightHouse(c.getBoolean("vip_lh", false))
        if (c.json?.has("is_following") == true)
            bean.setIsFollowing(c.getBoolean("is_following", JsonFieldReader.DEFAULT_BOOLEAN))
        if (c.json?.has("forum_name") == true)
            bean.setForumName(c.getString("forum_name", ""))
        // Here avatar sets the forum avatar, whereas inside ttid_info in parseUserBean it feeds
        // setTapaAvatarUrl.
        if (c.json?.has("avatar") == true)
            bean.setForumAvatarUrl(c.getString("avatar", ""))
        if (c.json?.has("forum_profile_enable") == true)
            bean.setForumProfileEnable(c.getBoolean("forum_profile_enable", true))
        // username takes priority over forum_user_name for the forum username.
        if (c.json?.has("username") == true)
            bean.setForumUsername(c.getString("username", ""))
        else if (c.json?.has("forum_user_name") == true)
            bean.setForumUsername(c.getString("forum_user_name", ""))
        // The count key is stored as the Kin reward amount.
        if (c.json?.has("count") == true)
            bean.setKinRewardAmount(c.getInt("count", 0))
        if (c.json?.has("ledger_au_id") == true)
            bean.setLedgerAuid(c.getInt("ledger_au_id", 0))
        if (c.json?.has("kin_wallet") == true)
            bean.setKinWalletAddress(c.getString("kin_wallet", ""))

        return bean
    }

    /**
     * Username, user id and avatar come from the map, while forum id and name come from
     * forumStatus.melvodexForum, which ties the bean to that forum.
     */
    fun parseForumUser(forumStatus: ForumStatus, map: HashMap<Any, Any>): UserBean {
        val bean = UserBean()
        val c = ForumMapParser(map)
        bean.setForumUsername(c.getString("username", ""))
        bean.setFuid(c.getInt("userid", ForumMapParser.DEFAULT_INTEGER))
        bean.setForumAvatarUrl(c.getString("avatar", ""))

        val tkForum = forumStatus.melvodexForum
        bean.setFid(tkForum.id)
        bean.setForumName(tkForum.name)
        return bean
    }

}
