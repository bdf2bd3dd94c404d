/*
 * Makes a TLS socket factory whose trust store holds exactly one certificate, read from the app's
 * assets. The factory is stored in a static field, which getSslSocketFactory returns afterwards.
 * Nothing here installs it; the setters on VolleyRequestSender and RetrofitClient take such a
 * factory.
 */
package com.galdarel.zkyutils.http;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an SSLSocketFactory that trusts the server's X.509 certificate shipped as an asset.
 */
public class SSLSocketFactoryUtils {

    private static final String TAG = "SSLSocketFactoryUtils";

    /**
     * Shared across the process; only a successful createSSLSocketFactory call assigns it.
     */
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Reads the certificate asset and keeps the factory for getSslSocketFactory(). When the asset
     * is missing or unreadable the factory stays null (https then uses the system's trust).
     */
    public static SSLSocketFactory createSSLSocketFactory(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // The asset must hold one X.509 certificate, in PEM or DER form.
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which KeyStore needs before entries can be
            // added.
            keyStore.load(null, null);
            // The asset name doubles as the alias; it is the store's only entry.
            keyStore.setCertificateEntry(assetName, certificate);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store accept only chains that lead to the one stored
            // certificate, not the system's authorities.
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness takes the
            // platform default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (IOException | GeneralSecurityException e) {
            // A failure leaves the field as it was, so a later failing call still returns whatever
            // an earlier successful call stored.
            Log.w(TAG, "no SSLSocketFactory from " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Returns the stored field, not a local value, which is why a failed call can return an
        // older factory.
        return sslSocketFactory;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
