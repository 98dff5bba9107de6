// Stand-in for MSAL (com.microsoft.identity.client), whose sign-in is a host: Microsoft's
// identity platform and its sign-in page. The served MSAL can't run here (it needs its
// browser activity and the platform's endpoints); see PublicClientApplication.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {

    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);
}
