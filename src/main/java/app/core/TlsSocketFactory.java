/*
 * Wraps an SSLSocketFactory taken from a TLS SSLContext set up with DefaultTrustManager and
 * SecureRandom. Every createSocket overload lets the delegate make the socket, then passes it
 * through enableTlsProtocols before returning it. Cipher suite queries go straight to the
 * delegate. Callers get the same socket object the delegate made, with its protocol list changed.
 */
package app.core;

import app.net.tls.DefaultTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Set only by the constructor; every method below reads it.
     */
    public SSLSocketFactory delegate;

    public TlsSocketFactory() {
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, new TrustManager[]{new DefaultTrustManager()}, new SecureRandom());
            this.delegate = instance.getSocketFactory();
        } catch (Exception unused) {
        }
    }

    // Enables TLS 1.3 when supported, otherwise falls back to TLS 1.0-1.2
    public final Socket enableTlsProtocols(Socket socket) {
        // Plain sockets are returned unchanged, since only SSLSocket has a protocol list.
        if (socket instanceof SSLSocket) {
            // setEnabledProtocols throws IllegalArgumentException when a listed protocol is
            // unsupported, and that exception sends control to the shorter list.
            try {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"});
            } catch (Exception unused) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
            }
        }
        // Returns the socket it was given, so callers can use the call inline.
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        // This overload layers TLS over an existing socket, and z is passed unchanged to the
        // delegate as its autoClose flag.
        Socket createSocket = this.delegate.createSocket(socket, str, i, z);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String str, int i) throws IOException, UnknownHostException {
        Socket createSocket = this.delegate.createSocket(str, i);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException, UnknownHostException {
        Socket createSocket = this.delegate.createSocket(str, i, inetAddress, i2);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, i);
        enableTlsProtocols(createSocket);
        return createSocket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, i, inetAddress2, i2);
        enableTlsProtocols(createSocket);
        return createSocket;
    }
}
