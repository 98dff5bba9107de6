// Stand-in for MSAL (com.microsoft.identity.client), whose sign-in is a host: Microsoft's
// identity platform and its sign-in page. The served MSAL can't run here (it needs its
// browser activity and the platform's endpoints); see PublicClientApplication.
package com.microsoft.identity.client.exception;

/** A failure of MSAL or of the sign-in, with MSAL's error code. */
public class MsalException extends Exception {

    private final String errorCode;

    public MsalException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
