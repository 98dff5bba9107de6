/*
 * Reports whether the device's active network uses a common transport, reading connectivity state
 * through the application context.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.bratador.astifleetmanagement.others.application.ApplicationController;

public class ConnectionDetector {

    private final Context context;


    public ConnectionDetector(Context context) {
        this.context = context;
    }
    /**
     * Returns false when there is no active network or its capabilities are null; otherwise
     * returns true if Wi-Fi, cellular, VPN, Ethernet or Bluetooth is among its transports. Because
     * it is static, it uses the application context, not the one given to the constructor.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationController.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if(network==null) {
            Log.d("ConnectivityManager"," null");
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        Log.d("ConnectivityManager", networkCapabilities!=null?networkCapabilities.toString():"");
        if (networkCapabilities != null) {
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        }
        return false;
    }
}
