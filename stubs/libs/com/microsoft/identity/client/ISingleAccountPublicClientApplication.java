// Stand-in for MSAL (com.microsoft.identity.client), whose sign-in is a host: Microsoft's
// identity platform and its sign-in page. The served MSAL can't run here (it needs its
// browser activity and the platform's endpoints); see PublicClientApplication.
package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

/** An app that has at most one account signed in at a time. */
public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

    void getCurrentAccountAsync(CurrentAccountCallback callback);

    void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback);

    void signOut(SignOutCallback callback);

    void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback);

    interface CurrentAccountCallback {

        void onAccountLoaded(IAccount activeAccount);

        void onAccountChanged(IAccount priorAccount, IAccount currentAccount);

        void onError(MsalException exception);
    }

    interface SignOutCallback {

        void onSignOut();

        void onError(MsalException exception);
    }
}
