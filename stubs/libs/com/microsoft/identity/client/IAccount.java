// Stand-in for MSAL (com.microsoft.identity.client), whose sign-in is a host: Microsoft's
// identity platform and its sign-in page. The served MSAL can't run here (it needs its
// browser activity and the platform's endpoints); see PublicClientApplication.
package com.microsoft.identity.client;

/** The signed-in account. */
public interface IAccount {

    /** The account's sign-in name, its e-mail id. */
    String getUsername();
}
