package com.adyen.transport;

import com.adyen.adyenpos.transactionapi.emv.processing.DefaultTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory that enables the wanted TLS versions on every socket it makes.
 * Payment devices present their own certificate (trustDevice); the back office is checked with the
 * platform's trust store.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    public enum TLSVersion {
        ALL_VERSIONS, ONLY_V12
    }

    private final SSLSocketFactory delegate;
    private final TLSVersion version;

    public TLSSocketFactory(TLSVersion version, boolean trustDevice) throws IOException, GeneralSecurityException {
        this.version = version;
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustDevice ? new TrustManager[]{new DefaultTrustManager()} : null, null);
        this.delegate = sslContext.getSocketFactory();
    }

    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            if (version == TLSVersion.ONLY_V12) {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            } else {
                sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
