// Stand-in for MSAL (com.microsoft.identity.client), whose sign-in is a host: Microsoft's
// identity platform and its sign-in page. The served MSAL can't run here: it wants its browser
// activity in the manifest, opens the sign-in page in a browser and fetches its tokens from the
// platform's endpoints. This plain stand-in keeps the one account of a single-account app in
// the app's own preferences, as MSAL keeps its token cache: signIn signs in the account of the
// login hint (the sign-in page asks nothing more here), if it belongs to the configured tenant;
// acquireTokenSilentAsync hands out a new access token for it; signOut forgets it. Callbacks
// come on the main thread, as MSAL's do. Only the members the app calls are here.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences cache;
    private final String clientId;
    private final String tenant;

    private PublicClientApplication(Context context, String clientId, String tenant) {
        this.cache = context.getApplicationContext().getSharedPreferences("com.microsoft.identity.client.account." + clientId, Context.MODE_PRIVATE);
        this.clientId = clientId;
        this.tenant = tenant;
    }

    /** Reads the configuration (client_id, account_mode SINGLE, the first authority's tenant). */
    public static void createSingleAccountPublicClientApplication(Context context, File configFile,
                                                                   ISingleAccountApplicationCreatedListener listener) {
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
            String clientId = config.optString("client_id");
            if (clientId.isEmpty() || !"SINGLE".equals(config.optString("account_mode"))) {
                throw new JSONException("a single-account configuration needs client_id and account_mode SINGLE");
            }
            JSONArray authorities = config.optJSONArray("authorities");
            JSONObject audience = authorities == null || authorities.length() == 0 ? null
                    : authorities.getJSONObject(0).optJSONObject("audience");
            String tenant = audience == null ? "" : audience.optString("tenant_id");
            PublicClientApplication app = new PublicClientApplication(context, clientId, tenant);
            MAIN.post(() -> listener.onCreated(app));
        } catch (IOException | JSONException e) {
            MAIN.post(() -> listener.onError(new MsalException("invalid_configuration", e.getMessage())));
        }
    }

    @Override
    public void getCurrentAccountAsync(CurrentAccountCallback callback) {
        IAccount account = account();
        MAIN.post(() -> callback.onAccountLoaded(account));
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        String user = loginHint == null ? "" : loginHint.trim();
        if (account() != null) {
            MAIN.post(() -> callback.onError(new MsalException("invalid_parameter", "An account is already signed in.")));
        } else if (user.isEmpty()) {
            // no one to sign in: the page is left, as when the user closes it
            MAIN.post(callback::onCancel);
        } else if (tenant.contains(".") && !user.toLowerCase().endsWith("@" + tenant.toLowerCase())) {
            MAIN.post(() -> callback.onError(new MsalException("access_denied",
                    "The account " + user + " is not in the tenant " + tenant + ".")));
        } else {
            cache.edit().putString("username", user).commit();
            IAuthenticationResult result = result(account());
            MAIN.post(() -> callback.onSuccess(result));
        }
    }

    @Override
    public void signOut(SignOutCallback callback) {
        cache.edit().clear().commit();
        MAIN.post(callback::onSignOut);
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        IAccount account = account();
        if (account == null) {
            MAIN.post(() -> callback.onError(new MsalException("no_current_account", "No account is signed in.")));
        } else {
            IAuthenticationResult result = result(account);
            MAIN.post(() -> callback.onSuccess(result));
        }
    }

    private IAccount account() {
        String user = cache.getString("username", null);
        return user == null ? null : () -> user;
    }

    /** A new access token of the app (client id) for the account. */
    private IAuthenticationResult result(IAccount account) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder(clientId).append('.');
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        String accessToken = token.toString();
        return new IAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return accessToken;
            }

            @Override
            public IAccount getAccount() {
                return account;
            }
        };
    }
}
