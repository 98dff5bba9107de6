/*
 * Sends multipart uploads through Ion and builds the TLS trust material from a bundled CA
 * certificate. getFileUploader hands out one lazily created shared instance. Both upload methods
 * use the Ion instance named "CustomSSL", resolve their endpoint name through
 * ApplicationController and set a one-hour timeout. They return at once and report through a
 * callback when Ion completes. uploadFileStatus also stores the attached file in cacheFile, which
 * stays on the shared instance between calls.
 */
package com.bratador.astifleetmanagement.models;

import android.accounts.AuthenticatorException;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.imagepicker.utility.FileUtils;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class FileUploader {
    private static final String TAG = "FileUploader";
    static FileUploader fileUploader;
    /**
     * Holds the last file that uploadFileStatus attached. It stays null until a call attaches one,
     * and later calls overwrite it rather than clear it.
     */
    File cacheFile = null;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static FileUploader getFileUploader() {
        if (fileUploader == null) {
            fileUploader = new FileUploader();
        }
        return fileUploader;
    }

    /**
     * Wraps only element 0 of the array, cast to X509TrustManager, so an empty array or a
     * non-X.509 first element throws. The wrapper forwards every check and the issuer list to that
     * manager unchanged, so validation follows the keystore the manager was built from.
     */
    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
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

    /**
     * Builds a TLS context whose trust comes from the bundled CA alone. The certificate is parsed
     * as X.509 and stored under alias "ca" in a BKS keystore; load(null, null) first initialises
     * that keystore with no entries. The keystore then feeds a TrustManagerFactory that uses the
     * platform default algorithm. Passing null key managers means no client certificate is
     * presented, and the null SecureRandom keeps the default random source.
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
     * Runs the same keystore and factory steps as getSSLContext but returns the wrapped trust
     * managers, for callers that build their own context. Every call re-reads and re-parses the
     * certificate resource.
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
     * Adds every file path as a multipart part named "image", so several files repeat that part
     * name, then adds each map entry as a text part. The parameters map must be non-null because
     * its entry set is iterated unconditionally. When Commonutils.isNotEmpty rejects the file
     * list, only the text parts are sent.
     */
    public void uploadFeedbackCompliant(HashMap<String, String> parameters,
                                        ArrayList<String> filePathList,
                                        final int taskID,
                                        final AsyncTaskCompleteListener listener) {

        Builders.Any.B builder = Ion.getInstance(ApplicationController.getAppContext(), "CustomSSL")
                .build(ApplicationController.getAppContext())
                .load(ApplicationController.getInstance().resolveUrl("DocumentUpload"));
        // The progress callback does nothing; setTimeout(3600000) allows the request one hour.
        builder.uploadProgress((uploaded, total) -> {
        }).setTimeout(3600000);
        if (Commonutils.isNotEmpty(filePathList)) {
            for (String filePath : filePathList) {
                builder.setMultipartFile("image", new File(filePath));
            }
        }
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            builder.setMultipartParameter(param.getKey(), param.getValue());
        }

        // Success is judged by the body alone: any result that Commonutils.isJsonString accepts
        // goes to onTaskCompleted, even a server error payload. Anything else is logged and
        // reported through onError, with code 403 for an AuthenticatorException and 1 for any
        // other failure.
        builder.asString().setCallback((e, result) -> {
            if (Commonutils.isJsonString(result)) {
                listener.onTaskCompleted(result, taskID, null);
            } else {
                LoggerManager.getInstance().logException(e);
                if (e instanceof AuthenticatorException)
                    listener.onError(taskID, 403, null);
                else
                    listener.onError(taskID, 1, null);
            }
        });
    }


    /**
     * Posts HireId to the AddInvoiceForHiredId endpoint, optionally with one file under the part
     * name "imageFile". The outcome reaches the listener as a Pair of a success flag and a
     * message.
     */
    public void uploadFileStatus(Uri mImageCaptureUri, String hireId, ObjectViewClickListener listener) {
        Builders.Any.B builder = Ion.getInstance(ApplicationController.getAppContext(), "CustomSSL")
                .build(ApplicationController.getAppContext())
                .load(ApplicationController.getInstance().resolveUrl("AddInvoiceForHiredId"));
        builder.uploadProgress((uploaded, total) -> {
        }).setTimeout(3600000);

        String filePath = null;
        // The file is attached only when a Uri is given and hireId is a claim (not "0");
        // otherwise only HireId is posted. hireId must be non-null whenever the Uri is set.
        if (mImageCaptureUri != null) {
            if (!hireId.equals("0")) {
                // The Uri is converted to a filesystem path, and the File built from it is both
                // attached and kept in cacheFile.
                filePath = FileUtils.getPathFromUri(ApplicationController.getAppContext(), mImageCaptureUri);
                cacheFile = new File(filePath);
                builder.setMultipartFile("imageFile", cacheFile);
            }
        }
        builder
                .setMultipartParameter("HireId", hireId)
                .asString().setCallback((e, result) -> {
            if (Commonutils.isJsonString(result)) {
                JSONObject jsonObject = Commonutils.parseJsonObject(result);
                if (jsonObject != null) {
                    String msg = jsonObject.optString("Message");
                    // Only an explicit true Success yields (true, msg). A false or missing Success
                    // falls through to (false, msg) with the server's Message, which optString
                    // returns as an empty string when absent.
                    if (jsonObject.has("Success")) {
                        if (jsonObject.optBoolean("Success")) {
                            Log.d("file_update_status", jsonObject.optString("res_Obj") + "---------msg" + msg);
                            listener.sendObject(new Pair<>(true, msg));
                            return;
                        }

                    }
                    listener.sendObject(new Pair<>(false, msg));
                } else {
                    // A reply that Commonutils.parseJsonObject cannot turn into an object, and any
                    // non-JSON reply, both report the upload_failed string resource instead of a
                    // server message.
                    listener.sendObject(new Pair<>(false, ApplicationController.getAppContext().getString(R.string.upload_failed)));
                }
            } else {
                Log.d("file_update_status", result + "---------msg");
                listener.sendObject(new Pair<>(false, ApplicationController.getAppContext().getString(R.string.upload_failed)));
            }
        });
    }
}
