/*
 * Builds the ad-server request URL for a forum screen and sends it with OkTkAjaxAction, for either
 * native or banner ads. Both request methods share buildAdUrl. It appends capability flags,
 * user-group, account, device, app, locale and build parameters to the query in a fixed order.
 * getObject is called with a null second argument.
 */
package app.ads.display;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.constants.UserSession;
import app.core.StringUtils;
import app.endless.AdvertisingIdHolder;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

public class AdMobNativeLoader {
    public Context context;
    public AdMobNativeLoader(Context context) {
        // The application context is kept, so the loader does not hold on to an activity context.
        this.context = context.getApplicationContext();
    }
    public void requestNativeAd(final ForumStatus forumStatus, String place) {
        // Without a forum status no request is sent, since buildAdUrl reads the forum id and
        // groups from it.
        if (forumStatus == null)
            return;
        String apiAddress = buildAdUrl(forumStatus, place, null, 0, "ad_type_native");

        new OkTkAjaxAction(this.context).getObject(apiAddress, null);
    }

    public void requestBannerAd(final ForumStatus forumStatus, String place, String type, int postCount) {
        if (forumStatus == null)
            return;
        String apiAddress = buildAdUrl(forumStatus, place, type, postCount, "ad_type_banner");
        new OkTkAjaxAction(this.context).getObject(apiAddress, null);
    }


    public final String buildAdUrl(ForumStatus forumStatus, String place, String type, int postCount, String adBanner) {
        // The query starts with tfid set to the forum id and fid set to the URL-encoded place.
        String apiAddress = AnalyticsHelper.newBuilderStrStr("https://ads.example/pt_get_ad.php", "?tfid=").append(forumStatus.getId()).append("&fid=").append(StringUtils.urlEncode(place)).toString();
        apiAddress += "&can_gemini=1";
        apiAddress += "&can_dfp=1";
        apiAddress += "&can_admob=1";
        // Banner requests add size flags, the optional from type and the page post count. For
        // example, an empty type and postCount 20 add
        // &can_300x250=1&can_300x100=1&posts_in_page=20. Native requests add can_native=1. Any
        // other adBanner value adds neither.
        if (adBanner.equals("ad_type_banner")) {
            apiAddress += !StringUtils.isEmpty(type) ? ("&can_300x250=1&can_300x100=1&from=" + type) : "&can_300x250=1&can_300x100=1";
            apiAddress += "&posts_in_page=" + postCount;
        } else if (adBanner.equals("ad_type_native")) {
            apiAddress += "&can_native=1";
        }

        if (!StringUtils.isEmpty(forumStatus.getAdsDisabledGroup())) {
            apiAddress += "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();
        }

        ArrayList<String> uid = null;
        try {
            // The group id list is cloned when present; any exception, including a failed cast,
            // leaves uid null.
            uid = forumStatus.getUserGroupId() == null ? null : (ArrayList<String>) forumStatus.getUserGroupId().clone();
        } catch (Exception e) {
        }
        String usergroup = "";
        // Logged-in users send their joined group ids and guests send the guest group id. An empty
        // result adds no in_usergroup parameter.
        if (forumStatus.isLogin()) {
            usergroup = StringUtils.joinCollection(uid);
        } else {
            usergroup = forumStatus.getGuestGroupId();
        }
        if (!StringUtils.isEmpty(usergroup)) {
            apiAddress += "&in_usergroup=" + usergroup;
        }

        int auId;
        // An au_id of -1 is left out of the query.
        if ((auId = UserSession.getInstance().getAuId()) != -1) {
            apiAddress += "&au_id=" + auId;
        }

        // The advertising id is preferred. Without one, an MD5 hash of the generated device id is
        // sent instead.
        if(AdvertisingIdHolder.advertisingId != null) {
            apiAddress = AnalyticsHelper.newBuilderStrStr(apiAddress, "&device_id=").append(AdvertisingIdHolder.advertisingId).toString();
        }else{
            apiAddress = AnalyticsHelper.newBuilderStrStr(apiAddress, "&device_id=").append(ForumUtils.md5(ForumUtils.getNewDeviceId(context))).toString();
        }

        apiAddress = AnalyticsHelper.newBuilderStrStr(apiAddress, "&").append(ForumUtils.getAppParams()).toString();

        apiAddress = AnalyticsHelper.newBuilderStrStr(apiAddress, "&locale=").append(ForumUtils.getLocaleString(context)).toString();

        apiAddress = AnalyticsHelper.concatStrStrInt(apiAddress, "&build=", 30550009);

        apiAddress = apiAddress + "&build_time=1620962134";

        // Spaces left in any appended value become %20; place was already URL-encoded above.
        apiAddress = apiAddress.replaceAll(" ", "%20");
        return apiAddress;
    }
}
