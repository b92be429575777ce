package app.ads.ui;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.displayio.adsession.Owner;

import java.util.Iterator;

public class SdkConfig {
    public d.p.a.a.a.d.e partner;
    public String partnerName;
    public boolean enabled;

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    public static SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }

        return instance;
    }

    public final d.p.a.a.a.d.e createPartner() {
        i.d0.u_2.a_5("Displayio", "Name is null or empty");
        i.d0.u_2.a_5("4.4.5", "Version is null or empty");
        return new d.p.a.a.a.d.e("Displayio", "4.4.5");
    }

    /**
     * Returns null when disabled; finishSession accepts that null.
     */
    public d.p.a.a.a.d.b createSession(WebView webView, View[] components) {
        if (!enabled) {
            return null;
        }

        // Step 1 :: get partner
        d.p.a.a.a.d.e partner = this.partner;
        i.d0.u_2.a(partner, "Partner is null");
        i.d0.u_2.a(webView, "WebView is null");

        // Step 2 :: create context
        d.p.a.a.a.d.d_2 context = new d.p.a.a.a.d.d_2(partner, webView, null, null, "");

        // Step 3 :: create config
        d.p.a.a.a.d.c config = d.p.a.a.a.d.c.a(Owner.NATIVE, null, false);

        // Step 4 :: create session
        d.p.a.a.a.d.b adSession = d.p.a.a.a.d.b.a(config, context);
        adSession.a(webView);

        if (components != null) {
            // adSession must be a d.p.a.a.a.d.g, or the cast throws. Null entries are skipped,
            // views are added only while g_3 is false, and a view already listed, compared by
            // reference, is not added twice.
            for (View comp : components) {
                if (comp != null) {
                    // add the view to the session's view list unless it is already there
                    d.p.a.a.a.d.g sessionImpl = (d.p.a.a.a.d.g) adSession;
                    if (!sessionImpl.g_3) {
                        Iterator<d.p.a.a.a.i.a> iterator = sessionImpl.c.iterator();
                        d.p.a.a.a.i.a found = null;
                        while (iterator.hasNext()) {
                            d.p.a.a.a.i.a reference = iterator.next();
                            if (reference.get() == comp) {
                                found = reference;
                                break;
                            }
                        }
                        if (found == null) {
                            sessionImpl.c.add(new d.p.a.a.a.i.a(comp));
                        }
                    }
                }
            }
        }

        // Step 5 :: start session
        adSession.a();

        return adSession;
    }

    public void finishSession(d.p.a.a.a.d.b adSession) {
        if (adSession == null) {
            return;
        }

        // These two exceptions are printed and swallowed, so finishing never passes them to the
        // caller.
        try {
            d.p.a.a.a.d.a.a(adSession).a();
        } catch (IllegalArgumentException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
