/*
 * Supplies a Volley HurlStack that opens HTTP(S) connections under a per-host trust policy. Plain
 * HTTP, and HTTPS to hosts whose name contains one of three fixed substrings, get ordinary
 * connections. Every other HTTPS connection is given a socket factory from sslSocketFactory and a
 * hostname verifier from hostnameVerifier. sslSocketFactory trusts only the single certificate
 * bundled as a raw resource. It rebuilds the whole TLS context on each call, so each pinned
 * connection rereads that resource.
 */
package com.bratador.astifleetmanagement.others.networking;

import com.android.volley.toolbox.HurlStack;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsSSLConnection {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    static HttpsSSLConnection instance;

    public static HttpsSSLConnection getInstance() {
        if (instance == null) {
            instance = new HttpsSSLConnection();
        }
        return instance;
    }

    // The session is checked against the requested host
    private static boolean verifyHostname(String hostname, SSLSession session) {
        // Uses the platform default verifier, so the certificate's names must match the requested
        // host as they would on any standard connection.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Volley calls createConnection once per request, so the policy below is applied to each URL
     * separately.
     */
    public HurlStack hurlStack = new HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            if (url.getProtocol().equalsIgnoreCase("http")) {
                // trust http
                return super.createConnection(url);
            } else if (url.getProtocol().equalsIgnoreCase("https") && (url.getHost().contains("google") || url.getHost().contains("microsoftonline")
                    || url.getHost().contains("microsoft"))) {
                return super.createConnection(url);
            } else {
                // secure your https connection
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
                // If building the socket factory throws, the exception is only printed. The
                // connection is then returned with its default socket factory and verifier.
                try {
                    connection.setSSLSocketFactory(sslSocketFactory());
                    connection.setHostnameVerifier(hostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return connection;
            }
        }
    };


    public HostnameVerifier hostnameVerifier() {
        return (s, sslSession) -> verifyHostname(s, sslSession);
    }

    /**
     * The trust chain is bundled certificate, then a one-entry keystore, then a trust manager
     * factory, then wrapped trust managers, then a TLS context. Any failure along the way is
     * thrown to the caller.
     */
    public SSLSocketFactory sslSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        //Certificate
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream inputStream = ApplicationController.getAppContext().getResources().openRawResource(R.raw.a);
        Certificate certificate = certificateFactory.generateCertificate(inputStream);
        inputStream.close();
        //Store certificate
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with a null stream creates an empty keystore. It must be initialized this way
        // before setCertificateEntry will accept an entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", certificate);
        //Create trust manager
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The factory is given only this keystore, so server chains are checked against the one
        // bundled certificate and not the system CAs.
        trustManagerFactory.init(keyStore);
        //Wrap it to override check server method
        TrustManager[] wrappedTrustManagers = wrapTrustManagers(trustManagerFactory.getTrustManagers());
        //Create ssl context
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The null key managers mean no client certificate is offered. The null SecureRandom
        // selects the default source.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * The first element must be an X509TrustManager, otherwise the cast throws. All three methods
     * pass straight through to it unchanged.
     */
    public TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                originalTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                originalTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return originalTrustManager.getAcceptedIssuers();
            }
        }};
    }
}
