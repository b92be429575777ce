/*
 * Builds a FunctionConfig from the JSON object a config request returns and pushes it into an Rx
 * Emitter: one value, then completion. Each field is read through JsonFieldReader with a fallback
 * chosen per key. The two list fields are flattened into comma-joined strings. One key can also
 * clear a cached shared preference in the loader's context when its value changes.
 */
package account.request;

import android.preference.PreferenceManager;

import com.melvodex.base.config.FunctionConfig;

import app.core.ErrorLogger;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.util2.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

public class ConfigCallback extends ApiClient.ResponseCallback {

   public final AppConfigLoader request;
   public final Emitter emitter;

   public ConfigCallback(AppConfigLoader request, Emitter emitter) {
      this.request = request;
      this.emitter = emitter;
   }

   @Override
   public void onResult(Object data) {
      // config stays null unless data is a JSONObject, so any other payload, null included, is
      // emitted as null.
      FunctionConfig config = null;
      if (data instanceof JSONObject) {
         AppConfigLoader loader = request;
         JSONObject object = (JSONObject) data;
         if (object != null) {
            config = new FunctionConfig();
            // An exception part way through is only logged. The config filled so far is still
            // emitted, with the later fields left unset.
            try {
               JsonFieldReader reader = new JsonFieldReader(object);
               // Key names and setter names differ in places, for example
               // new_invitaion_display_period feeds setSsoTokenExpireDay. Keep the key strings
               // exactly as they are.
               config.setTidRegPush(reader.getInteger("tid_reg_push", JsonFieldReader.DEFAULT_INT));
               config.setSsoTokenExpireDay(reader.getInteger("new_invitaion_display_period", JsonFieldReader.DEFAULT_INT));
               config.setShouldSkipRegister(reader.getBoolean("should_auto_skip_register", JsonFieldReader.DEFAULT_BOOLEAN));
               config.setBackUpUserAgent(reader.getString("Agent", ""));
               config.setOpenCrash(reader.getInteger("open_crash", JsonFieldReader.DEFAULT_INT));
               config.setFileUploadExt(reader.getString("FileUploadExt", ""));
               config.setFileUploadExtSize(reader.getInteger("FileUploadMaxSize", JsonFieldReader.DEFAULT_INT));
               config.setIgnoreForumIsOpen(reader.getBoolean("IgnoreIsOpenEnabled", JsonFieldReader.DEFAULT_BOOLEAN));
               config.setVideoUploadEnabled(reader.getBoolean("VideoUploadEnabled", JsonFieldReader.DEFAULT_BOOLEAN));
               // adult_score falls back to null rather than a number.
               config.setImageAdultScore(reader.getInteger("adult_score", (Integer) null));
               config.setEnableAutoLaunchPurchaseDialog(reader.getBoolean("enable_auto_launch_purchase_dialog", true));
               config.setPpVersion(reader.getInteger("pp_version", 1));
               int codeIndex = 0;
               config.setInsertFbAdsIfNoFbApp(reader.getBoolean("insertFbAdsIfNoFbApp", false));
               config.setMinFollowingGroupCountToShowGroupTab(reader.getInteger("minFollowingGroupCountToShowGroupTab", 6));
               // The preference is cleared only when the key is present in the response and its
               // value differs from the currently saved FunctionConfig. A missing key falls back
               // to 6 and clears nothing.
               JSONObject json = reader.json;
               // a changed threshold invalidates the cached group tab decision
               if ((json == null ? false : json.has("minFollowingGroupCountToShowGroupTab"))
                     && !FunctionConfig.getFunctionConfig(loader.context).getMinFollowingGroupCountToShowGroupTab()
                     .equals(config.getMinFollowingGroupCountToShowGroupTab())) {
                  PreferenceManager.getDefaultSharedPreferences(loader.context).edit()
                        .remove("tk_following_groups_should_display_groups_tab").apply();
               }
               config.setForceHideGroupTab(reader.getBoolean("force_hide_group_tab", true));
               JSONArray domains = reader.getJSONArray("UniversalCardDomain", JsonFieldReader.DEFAULT_ARRAY);
               JSONObject adsJson = reader.json;
               // A missing key gives -1. When the key is present, the reader is asked for it with
               // a fallback of 120.
               if (adsJson == null ? false : adsJson.has("AdsShowingTimesFirstTargetNum")) {
                  config.setAdsShowingTimesFirstTargetNum(reader.getInteger("AdsShowingTimesFirstTargetNum", 120));
               } else {
                  config.setAdsShowingTimesFirstTargetNum(-1);
               }
               config.setMaxFreeDownloadableImageWidth(reader.getInteger("max_free_downloadable_image_width", 720));
               config.setMaxFreeDownloadableImageHeight(reader.getInteger("max_free_downloadable_image_height", 720));
               config.setEnableKin(reader.getBoolean("androidKin", false));
               config.setOnboardingShowSkip(reader.getBoolean("onboarding_show_skip", false));
               config.setOnboardingShowForumsVerical(reader.getBoolean("onboarding_show_forum_verical", false));
               config.setOnboardingAutoFollowForums(reader.getBoolean("onboarding_forum_auto_follow", false));
               config.setPluginByJson(reader.getBoolean("pluginByJson", false));
               config.setTtmPluginByJson(reader.getBoolean("ttmPluginByJson", false));
               // Empty entries are skipped and the trailing comma is removed, so ["a.com", "",
               // "b.com"] becomes "a.com,b.com". An empty array, or one holding only empty
               // strings, leaves the domain setting untouched.
               StringBuilder domainBuilder = new StringBuilder();
               if (domains != null && domains.length() > 0) {
                  for (int domainIndex = 0; domainIndex < domains.length(); domainIndex++) {
                     String domain = domains.optString(domainIndex);
                     if (StringUtils.isNotEmpty(domain)) {
                        domainBuilder.append(domain);
                        domainBuilder.append(",");
                     }
                  }
                  if (domainBuilder.length() > 0) {
                     domainBuilder.deleteCharAt(domainBuilder.length() - 1);
                     config.setUniversalCardDomain(domainBuilder.toString());
                  }
               }
               // Codes are joined the same way as the domains, with codeIndex still at its initial
               // 0.
               JSONArray codes = reader.getJSONArray("UniversalCardBBCode", JsonFieldReader.DEFAULT_ARRAY);
               StringBuilder codeBuilder = new StringBuilder();
               if (codes != null && codes.length() > 0) {
                  for (; codeIndex < codes.length(); codeIndex++) {
                     String code = codes.optString(codeIndex);
                     if (StringUtils.isNotEmpty(code)) {
                        codeBuilder.append(code);
                        codeBuilder.append(",");
                     }
                  }
                  if (codeBuilder.length() > 0) {
                     codeBuilder.deleteCharAt(codeBuilder.length() - 1);
                     config.setUniversalCardBBCode(codeBuilder.toString());
                  }
               }
            } catch (Exception e) {
               // Only the exception message is logged, at level 1. No stack trace is kept.
               ErrorLogger.log(1, "FunctionConfigAction",
                     AnalyticsHelper.newBuilder("Exception occured: ").append(e.getMessage()).toString());
            }
         }
         // In each branch exactly one onNext reaches the emitter before the onCompleted below.
         emitter.onNext(config);
      } else {
         emitter.onNext(null);
      }
      emitter.onCompleted();
   }
}
