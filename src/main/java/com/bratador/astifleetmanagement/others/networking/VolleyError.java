/*
 * Turns an HTTP status code into a message for the user, with a failed connectivity check taking
 * priority over the code.
 */
package com.bratador.astifleetmanagement.others.networking;

import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;

public abstract class VolleyError {
    public static String getErrorMessage(int errorCode) {
        // When offline, the connection message is returned whatever the code is.
        if (!ConnectionDetector.isNetworkAvailable()) {
            return "Please check your internet connection and try again";
        }
        switch (errorCode) {
            case 400:
                return "Your request details are not valid,Please try again";
            case 401:
                return "Unauthorized, Please try again";
            case 403:
                return "Forbidden, Please try again";
            case 404:
                return "Failed to connect to server,Please try again";
            case 500:
                return "Your request failed,Please try again";
            case 503:
                return "Service Unavailable,Please try again";
            case 502:
                return "Bad Gateway,Please try again";
            case 504:
                return "Your request timeout,Please try again";
            // Any code not listed, including 0 and other 4xx or 5xx values, gives "Unknown".
            default:
                return "Unknown";
        }
    }
}
