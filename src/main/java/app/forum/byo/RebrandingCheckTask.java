/*
 * Started on its own thread by ByoHelper.checkLicense alongside the network config request. It
 * accepts the cached config only when a top forum exists and the config is purchased with a
 * non-empty tab list; otherwise it does nothing.
 */
package app.forum.byo;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.RebrandingConfigLoader;

/**
 * Waits a second, then re-checks the loaded rebranding config on the UI thread unless a check already ran.
 */
public final class RebrandingCheckTask implements Runnable{
    public final Activity activity;
    public final Intent launchIntent;
    public final RebrandingConfigLoader configSource;

    public RebrandingCheckTask(Activity activity, RebrandingConfigLoader configSource, Intent launchIntent) {
        this.activity = activity;
        this.configSource = configSource;
        this.launchIntent = launchIntent;
    }

    @Override
    public void run() {
        MelvodexForum forum = ForumManager.ForumFollowConfig.instance.getTopForum(activity);
        RebrandingConfig rebrandingConfig = null;
        if (forum != null) {
            RebrandingConfig loadedConfig = configSource.loadCachedConfig();
            if (loadedConfig != null && loadedConfig.isPurchase() && !ForumUtils.isEmpty(loadedConfig.getTabList())) {
                rebrandingConfig = loadedConfig;
            }
        }
        if (forum != null && rebrandingConfig != null) {
            try {
                // An interrupt only cuts the wait short; the check below still runs.
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }

            // checking is true once onRebrandingLoaded has begun handling a config in this cycle,
            // and posting this one would then do nothing.
            boolean terminate = ByoHelper.checking;
            if (terminate) {
                return;
            }

            try {
                final RebrandingConfig config = rebrandingConfig;
                // onRebrandingLoaded shows dialogs and starts activities, so the call is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ByoHelper.onRebrandingLoaded(forum, config, activity, launchIntent);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }
}
