/*
 * Hostname check installed on the shared client in debug builds; every decision is passed to
 * OkHttp's default verifier, which matches the host against the certificate.
 */
package app.network.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class ClientHostnameVerifier implements HostnameVerifier {
    public ClientHostnameVerifier(MelvodexHttpUtils melvodexHttpUtils) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
