/*
 * Holds process-wide measurement settings in a lazily created singleton and builds Open
 * Measurement sessions for HTML ad web views. createSession returns null when disabled; otherwise
 * it registers the web view, adds each non-null component as a friendly obstruction and starts the
 * session. finishSession later reports the impression on that session. createSession uses the
 * stored partner field, while createPartner only builds a new Partner, so partner has to be
 * assigned before sessions are created.
 */
package app.ads.ui;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.displayio.adsession.AdEvents;
import com.iab.omid.library.displayio.adsession.AdSession;
import com.iab.omid.library.displayio.adsession.AdSessionConfiguration;
import com.iab.omid.library.displayio.adsession.AdSessionContext;
import com.iab.omid.library.displayio.adsession.Owner;
import com.iab.omid.library.displayio.adsession.Partner;

public class SdkConfig {
    public Partner partner;
    public String partnerName;
    public boolean enabled;
    // Measurement script put into each HTML ad's markup; empty adds nothing.
    public String mraidTemplate = "";

    public static SdkConfig instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }

        return instance;
    }

    public final Partner createPartner() {
        return Partner.createPartner("Displayio", "4.4.5");
    }

    public AdSession createSession(WebView webView, View[] components) {
        // A disabled config yields null, which finishSession accepts and ignores.
        if (!enabled) {
            return null;
        }

        // Step 1 :: get partner
        Partner partner = this.partner;

        // Step 2 :: create context
        AdSessionContext context = AdSessionContext.createHtmlAdSessionContext(partner, webView, "");

        // Step 3 :: create config
        AdSessionConfiguration config = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);

        // Step 4 :: create session
        AdSession adSession = AdSession.createAdSession(config, context);
        // The web view is registered as the measured ad view before obstructions are added and
        // before the session starts.
        adSession.registerAdView(webView);

        if (components != null) {
            // Null entries are skipped; a view already listed is not added twice.
            for (View comp : components) {
                if (comp != null) {
                    adSession.addFriendlyObstruction(comp);
                }
            }
        }

        // Step 5 :: start session
        adSession.start();

        return adSession;
    }

    public void finishSession(AdSession adSession) {
        if (adSession == null) {
            return;
        }

        // Only IllegalArgumentException and IllegalStateException are caught and printed here; any
        // other exception still reaches the caller.
        try {
            AdEvents.createAdEvents(adSession).impressionOccurred();
        } catch (IllegalArgumentException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
