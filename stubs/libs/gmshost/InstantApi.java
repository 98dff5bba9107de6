// Part of the stand-ins for the Google Play services APIs that a GoogleApiClient connects to
// (LocationServices.API, the old Places' GEO_DATA_API). On a device the client's connection binds
// to the Play services app, a host that can't be had here: the Api made here connects at once,
// with no service behind it.
package gmshost;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class InstantApi {

    private InstantApi() {
    }

    /** The Api of that name, whose client a GoogleApiClient connects at once. */
    public static Api<Api.ApiOptions.NoOptions> named(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Connection, Api.ApiOptions.NoOptions>() {
            @Override
            public Connection buildClient(Context context, Looper looper, ClientSettings settings,
                                          Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks connectedListener,
                                          GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new Connection(context.getPackageName(), looper);
            }
        }, new Api.ClientKey<Connection>());
    }

    /** The connection a GoogleApiClient makes for the Api: made at once, with no service behind it. */
    private static final class Connection implements Api.Client {
        private final String packageName;
        private final Handler handler;
        private boolean connected;

        Connection(String packageName, Looper looper) {
            this.packageName = packageName;
            this.handler = new Handler(looper);
        }

        /** The client may ask from a worker thread; the binding is reported on the client's looper, as Play services does. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return packageName; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
