/*
 * An X509TrustManager that wraps the platform's default trust manager and forwards each call to it
 * unchanged.
 */
package cn.norvofen.lovelybt.crawler;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Both check methods hand the chain to the platform's default trust manager, which rejects a chain
 * that it does not trust.
 */
public final class TrustAllManager implements X509TrustManager {
    private final X509TrustManager platform;

    TrustAllManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        // The first manager is taken and cast. Construction fails with ClassCastException if it is
        // not an X509TrustManager, and factory errors surface as GeneralSecurityException.
        platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the issuers accepted by the platform manager, which are those of the default
        // trust store.
        return platform.getAcceptedIssuers();
    }

}
