/*
 * Fetches the app configuration from a fixed URL through OkTkAjaxAction.syncGetObject. The result
 * is handed to a ConfigCallback built from this loader and the caller's emitter.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;

public class AppConfigLoader {
    public Context context;
    private static final String APP_CONFIG_URL = "https://files.forumhub.example/config/app_config.json";

    public AppConfigLoader(Context context) {
        // The application context is kept instead of the caller's context.
        this.context = context.getApplicationContext();
    }

    public void loadAppConfig(final Emitter emitter) {
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.syncGetObject(APP_CONFIG_URL, new ConfigCallback(this, emitter));
    }
}
