/*
 * Answers two connectivity questions: whether the device has any connected network, and whether a
 * fixed public HTTPS page answers with status 200. The second check runs its request on a
 * background task and blocks the caller until that task finishes. readStream is a separate helper
 * that drains a stream into a string.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.application.LoggerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

public class NetworkOperationUtils {
    private Context _context;
    ConnectivityManager connectivity;

    public NetworkOperationUtils(Context _context) {
        this._context = _context;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then turns the bytes into a string in the
     * platform default charset. The stream is left open for the caller to close.
     */
    public static String readStream(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = inputStream.read(buffer)) != -1; ) {
            response.write(buffer, 0, read);
        }
        return response.toString();
    }

    public boolean isConnectingToInternet() {
        // The context given to the constructor is cleared here, so the result always comes from
        // the application context, and is false when that is not available.
        _context = null;
        if (_context == null) {
            _context = ApplicationController.getAppContext();
        }

        if (_context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    // True as soon as any listed network is CONNECTED, whatever its type;
                    // connecting or suspended networks do not count.
                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isServerAvailable() throws UnknownHostException {
        try {
            // get() waits for the task's result; an interrupt or a task failure is logged and
            // reported as unavailable.
            return new serveravailableTask().execute("").get();
        } catch (InterruptedException e) {
            LoggerManager.getLoggerManager().error(e);
        } catch (ExecutionException e) {
            LoggerManager.getLoggerManager().error(e);
        }
        return false;
    }

    private class serveravailableTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(String... params) {

            HttpURLConnection urlc = null;
            try {
                URL url = new URL("https://www.google.co.in/");
                urlc = (HttpURLConnection)url.openConnection();
                urlc.setRequestProperty("User-Agent", "Android Application");
                urlc.setRequestProperty("Connection", "close");
                // With these limits, one check takes at most about four seconds to connect plus
                // four seconds to read before it fails.
                urlc.setConnectTimeout(4000); //choose your own timeframe
                urlc.setReadTimeout(4000);
                urlc.connect();
                // Only 200 counts as available; redirects, other codes and any exception give
                // false, and finally always disconnects.
                return (urlc.getResponseCode() == 200); //choose your own acceptable codes

            } catch (Exception e) {
                return false;
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
        }
    }

}
