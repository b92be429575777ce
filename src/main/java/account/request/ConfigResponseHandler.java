/*
 * Turns a config response into a MelvodexForum and a RebrandingConfig, and passes both to the
 * listener, cast to RebrandingCallback. Before that, any BYO colour in the config is written to
 * default SharedPreferences and to the forum. The loader is used only for its context when opening
 * preferences.
 */
package account.request;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

public class ConfigResponseHandler implements AjaxCallback {

    public final RebrandingContext loader;
    public final RebrandingContext.ConfigResultListener callback;

    public ConfigResponseHandler(RebrandingContext loader, RebrandingContext.ConfigResultListener callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResponse response) {
        // With no listener, the response is dropped without parsing.
        if (null == callback) return;
        boolean isValid = null != response && null != response.data && response.success;
        // A null response, null data or unsuccessful response is reported as (null, null), so the
        // listener must accept null arguments.
        if (!isValid) {        //   处理 request failure
            ((RebrandingCallback) callback).onConfigLoaded(null, null);
            return;
        }

        JSONObject json = response.data;
        MelvodexForum parsedForum = new MelvodexForum();
        // Each field has its own default. An exception stops the remaining fields, but the partly
        // filled forum is still delivered.
        try {
            JsonFieldReader fieldReader = new JsonFieldReader(json);
            parsedForum.setId(fieldReader.getInt("forum_id", Integer.valueOf(0)));
            parsedForum.setName(fieldReader.getString("forum_name", ""));
            parsedForum.setDescription(fieldReader.getString("forum_description", ""));
            parsedForum.setIconUrl(fieldReader.getString("forum_logo", ""));
            parsedForum.setFeed(fieldReader.getBoolean("feed", JsonFieldReader.DEFAULT_BOOLEAN));
            parsedForum.setCms_url(fieldReader.getString("cms_url", ""));
            parsedForum.setExt(fieldReader.getString("ext", ""));
            parsedForum.setFolder(fieldReader.getString("mobiquo_dir", ""));
            parsedForum.setUrl(fieldReader.getString("url", ""));
            parsedForum.setMelvodexUserCount(fieldReader.getInt("melvodex_user_count", Integer.valueOf(0)));
            // site_type defaults to 1, while the other integer fields default to 0 or the reader's
            // default.
            parsedForum.setSiteType(fieldReader.getInt("site_type", Integer.valueOf(1)));

            // The forum id is set first, so the ads are parsed with the parsed id.
            parsedForum.setForumAdList(ForumUtils.parseForumAds(fieldReader.getJsonObject("ads"), parsedForum.getId(),
                    false, true));
            parsedForum.setPiwikId(fieldReader.getString("piwik_id", ""));
            parsedForum.setChatOption(fieldReader.getInt("chat_option", JsonFieldReader.DEFAULT_INTEGER));
            parsedForum.setIgnoreStr(fieldReader.getString("ignore_path", ""));
            // type and version are set only when the key exists, so a missing key leaves the
            // forum's own values.
            if (null != fieldReader.json && fieldReader.json.has("type")) {
                parsedForum.setType(fieldReader.getString("type", ""));
                parsedForum.setVersion(fieldReader.getString("type", ""));
            }
            parsedForum.setColor(fieldReader.getString("color", ""));
        } catch (Exception ignore) {
        }
        // The config is parsed from the same JSON, separately from the forum fields above.
        RebrandingConfig config = RebrandingConfig.parse(json);
        if (null != config) {
            SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(loader.context).edit();
            // A non-empty BYO colour overrides the "color" field. A "#" is added when missing:
            // "336699" is stored on the forum as "#336699", but saved to preferences as "336699".
            if (!StringUtils.isEmpty(config.getByoColor())) {
                if (!config.getByoColor().startsWith("#")) {
                    parsedForum.setColor(new StringBuilder("#").append(config.getByoColor()).toString());
                } else {
                    parsedForum.setColor(config.getByoColor());
                }

                preferenceEditor.putString("prefernece.debug.byo.colorstyle_value", config.getByoColor());
            }
            // Changes are applied asynchronously, even when nothing was put.
            preferenceEditor.apply();
        }
        ((RebrandingCallback) callback).onConfigLoaded(parsedForum, config);
    }
}
