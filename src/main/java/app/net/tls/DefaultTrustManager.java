/*
 * Wraps the platform's default X509 trust manager and forwards all three checks to it unchanged.
 * The delegate is looked up once, in the constructor, so a failed lookup stops construction
 * instead of failing later during a handshake.
 */
package app.net.tls;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the forum TLS sockets: checks chains against the platform's default trust
 * store.
 */
public class DefaultTrustManager implements X509TrustManager {

    public final X509TrustManager delegate;

    public DefaultTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; any others are ignored.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            // Lookup errors are rethrown unchecked, so callers need no throws clause, but
            // construction fails.
            throw new IllegalStateException(e);
        }
        if (found == null) {
            throw new IllegalStateException("no default X509TrustManager");
        }
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the server chain does not lead to a trusted root, which
        // aborts the handshake.
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
