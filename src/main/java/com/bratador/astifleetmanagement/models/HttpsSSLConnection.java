/*
 * Supplies a Volley HurlStack whose HTTPS connections trust only the CA certificate bundled in
 * res/raw, along with the helpers that build that trust. getInstance returns one lazily created
 * shared object, and its hurlStack field is the entry point. For each new connection, the stack
 * decides by protocol and host whether to keep default settings or to apply a socket factory from
 * getSSLSocketFactory and a hostname verifier. The other helpers repeat the same sequence (load
 * certificate, build keystore, wrap trust manager) and differ only in what they return.
 */
package com.bratador.astifleetmanagement.models;

import com.android.volley.toolbox.HurlStack;
import com.taldavo.library.LoggerManager;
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsSSLConnection {


    static HttpsSSLConnection httpsSSLConnection;

    /**
     * Created per instance, so callers get the single stack held by the shared object through
     * getInstance().hurlStack.
     */
    public HurlStack hurlStack = new HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // Plain http URLs, and https URLs whose host contains "google", get the stock
            // connection from HurlStack. Every other URL is cast to HttpsURLConnection.
            if(url.getProtocol().equalsIgnoreCase("http")){
                return super.createConnection(url);
            }else if(url.getProtocol().equalsIgnoreCase("https") && (url.getHost().contains("google") && url.getHost().contains("google"))){
                return super.createConnection(url);
            }
           HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
           // The factory and verifier apply to this connection only. If building the factory
           // throws, neither is set; the exception is logged and the connection is still returned
           // with its existing SSL settings.
           try {
              httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
              httpsURLConnection.setHostnameVerifier(getHostnameVerifier());
           }catch (Exception e){
               LoggerManager.getInstance().logException(e);
           }
           return httpsURLConnection;
        }
    };

    public static HttpsSSLConnection getInstance() {
        if (httpsSSLConnection == null)
            httpsSSLConnection = new HttpsSSLConnection();

        return httpsSSLConnection;
    }


    /**
     * The lambda fetches the default verifier at verification time and delegates to it, so it
     * checks the session against the requested host name just as the platform would.
     */
    public javax.net.ssl.HostnameVerifier getHostnameVerifier() {
        // Verifies the session against the host that was requested
        return (hostname, session) -> {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        };
    }

    /**
     * Same construction as getSSLSocketFactory but returns the context itself. Each call re-reads
     * the raw resource and creates a new keystore and context; nothing is cached.
     */
    public SSLContext getSSLContext() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // From res/raw folder
        InputStream caInput = ApplicationController.getAppContext().getResources().openRawResource(R.raw.ca_certificate);
        Certificate ca;
        ca = cf.generateCertificate(caInput);
        caInput.close();
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore;
        keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        //Create a TrustManager that trusts the CAs inputstream our keyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        //Create an SSlContext that uses our TrustManager
        SSLContext context;
        context = SSLContext.getInstance("TLS");
        context.init(null, wrappedTrustManagers, null);
        return context;
    }

    /**
     * createConnection calls this for every HTTPS connection it customises, so each request parses
     * the certificate and builds a fresh TLS context. The empty BKS keystore gains only the
     * bundled CA under alias "ca", and no key managers are given, so no client certificate is
     * sent.
     */
    public SSLSocketFactory getSSLSocketFactory() throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // From res/raw folder
        InputStream caInput = ApplicationController.getAppContext().getResources().openRawResource(R.raw.ca_certificate);
        Certificate ca;
        ca = cf.generateCertificate(caInput);
        caInput.close();
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore;
        keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        //Create a TrustManager that trusts the CAs inputstream our keyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        //Create an SSlContext that uses our TrustManager
        SSLContext context;
        context = SSLContext.getInstance("TLS");
        context.init(null, wrappedTrustManagers, null);

        return context.getSocketFactory();
    }


    /**
     * Returns the wrapped trust managers without creating an SSLContext, for callers that assemble
     * their own.
     */
    public TrustManager[] getTrustManager() throws
            IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // From res/raw folder
        InputStream caInput = ApplicationController.getAppContext().getResources().openRawResource(R.raw.ca_certificate);
        Certificate ca;

        ca = cf.generateCertificate(caInput);

        caInput.close();
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore;
        keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        //Create a TrustManager that trusts the CAs inputstream our keyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);


        return getWrappedTrustManagers(tmf.getTrustManagers());


    }

    /**
     * Public counterpart of the wrapper in FileUploader. It takes element 0 of the factory's array
     * as an X509TrustManager, so an empty array or a non-X.509 first element throws, and it
     * forwards every call to that manager unchanged.
     */
    public TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];

        return new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkClientTrusted(certs, authType);
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }


}
