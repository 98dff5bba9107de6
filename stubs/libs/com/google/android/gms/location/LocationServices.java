// Stand-in for LocationServices (com.google.android.gms.location, play-services-location 21.0.1).
// The served clients talk to the fused location provider, geofencing and location settings of
// Google Play services, a host that can't be had (no such service answers here). These clients
// work on the device's own LocationManager instead: the fixes of its GPS and network providers
// are the fused fixes; geofences are watched against those fixes, and each transition is sent to
// the app's PendingIntent with the extras that the served GeofencingEvent.fromIntent reads; the
// settings check answers from the providers that are on. The served request, result, geofence
// and event classes stay in use. API connects at once (there is no Play services to bind to).
// Only the members the app calls are here; a client member the app never calls fails its task.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import gmshost.InstantApi;

public class LocationServices {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Api<Api.ApiOptions.NoOptions> API = InstantApi.named("LocationServices.API");

    /** The location callbacks registered, each with the listener it has on the LocationManager. */
    private static final Map<LocationCallback, android.location.LocationListener> updates = new HashMap<>();
    /** The geofences added and not yet removed or expired. */
    private static final List<Watch> watches = new ArrayList<>();
    private static android.location.LocationListener geofenceListener;
    private static LocationManager geofenceManager;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedClient(context.getApplicationContext());
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new Geofencing(context.getApplicationContext());
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new Settings(context.getApplicationContext());
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static <T> Task<T> unsupported() {
        return Tasks.forException(new ApiException(new Status(ConnectionResult.API_UNAVAILABLE,
                "not offered without Google Play services")));
    }

    private static ApiKey<Api.ApiOptions.NoOptions> apiKey() {
        return ApiKey.getSharedApiKey(API, null, null);
    }

    /** The fused provider: the enabled GPS and network providers of the LocationManager. */
    private static final class FusedClient implements FusedLocationProviderClient {
        private final Context context;

        FusedClient(Context context) {
            this.context = context;
        }

        /** A request on a callback already registered replaces the earlier one. */
        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            removeLocationUpdates(callback);
            android.location.LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            try {
                for (String provider : PROVIDERS) {
                    if (manager(context).isProviderEnabled(provider)) {
                        manager(context).requestLocationUpdates(provider, request.getIntervalMillis(),
                                request.getMinUpdateDistanceMeters(), listener,
                                looper != null ? looper : Looper.getMainLooper());
                    }
                }
            } catch (SecurityException e) {
                manager(context).removeUpdates(listener);
                return Tasks.forException(e);
            }
            synchronized (updates) {
                updates.put(callback, listener);
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            android.location.LocationListener listener;
            synchronized (updates) {
                listener = updates.remove(callback);
            }
            if (listener != null) {
                manager(context).removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }

        /** The newer of the providers' last known fixes, or null when neither has one. */
        @Override
        public Task<Location> getLastLocation() {
            Location last = null;
            try {
                for (String provider : PROVIDERS) {
                    Location location = manager(context).getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(last);
        }

        @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return apiKey(); }
        @Override public Task<Void> flushLocations() { return unsupported(); }
        @Override public Task<Location> getCurrentLocation(int priority, CancellationToken token) { return unsupported(); }
        @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { return unsupported(); }
        @Override public Task<Location> getLastLocation(LastLocationRequest request) { return unsupported(); }
        @Override public Task<LocationAvailability> getLocationAvailability() { return unsupported(); }
        @Override public Task<Void> removeLocationUpdates(PendingIntent intent) { return unsupported(); }
        @Override public Task<Void> removeLocationUpdates(LocationListener listener) { return unsupported(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) { return unsupported(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) { return unsupported(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { return unsupported(); }
        @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) { return unsupported(); }
        @Override public Task<Void> setMockLocation(Location location) { return unsupported(); }
        @Override public Task<Void> setMockMode(boolean mode) { return unsupported(); }
    }

    /** One geofence added, the intent its transitions go to, and whether the device is inside. */
    private static final class Watch {
        final Geofence geofence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;

        Watch(Geofence geofence, PendingIntent intent, int initialTrigger) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    /**
     * Watches the geofences against each fix of the GPS and network providers. The first fix
     * after a geofence is added gives its initial trigger (entered, or exited, as the request
     * asks); later fixes give a transition each time the device crosses the circle.
     */
    private static final class Geofencing implements GeofencingClient {
        private final Context context;

        Geofencing(Context context) {
            this.context = context;
        }

        /** A geofence with the request id of one already added replaces it. */
        @Override
        public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            synchronized (watches) {
                for (Geofence geofence : request.getGeofences()) {
                    removeWhere(w -> w.geofence.getRequestId().equals(geofence.getRequestId()));
                    watches.add(new Watch(geofence, intent, request.getInitialTrigger()));
                }
                try {
                    if (geofenceListener == null || geofenceManager != manager(context)) {
                        geofenceManager = manager(context);
                        geofenceListener = location -> check(context, location);
                        for (String provider : PROVIDERS) {
                            if (manager(context).isProviderEnabled(provider)) {
                                manager(context).requestLocationUpdates(provider, 0, 0, geofenceListener, Looper.getMainLooper());
                            }
                        }
                    }
                } catch (SecurityException e) {
                    manager(context).removeUpdates(geofenceListener);
                    geofenceListener = null;
                    removeWhere(w -> w.intent.equals(intent));
                    return Tasks.forException(e);
                }
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeGeofences(PendingIntent intent) {
            synchronized (watches) {
                removeWhere(w -> w.intent.equals(intent));
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeGeofences(List<String> requestIds) {
            synchronized (watches) {
                removeWhere(w -> requestIds.contains(w.geofence.getRequestId()));
            }
            return Tasks.forResult(null);
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            return apiKey();
        }

        private static void removeWhere(java.util.function.Predicate<Watch> test) {
            watches.removeIf(test);
        }

        private static void check(Context context, Location location) {
            List<Watch> crossed = new ArrayList<>();
            List<Integer> transitions = new ArrayList<>();
            synchronized (watches) {
                long now = SystemClock.elapsedRealtime();
                for (Iterator<Watch> it = watches.iterator(); it.hasNext(); ) {
                    Watch w = it.next();
                    long expires = w.geofence.getExpirationTime();
                    if (expires != Geofence.NEVER_EXPIRE && expires < now) {
                        it.remove();
                        continue;
                    }
                    float[] metres = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            w.geofence.getLatitude(), w.geofence.getLongitude(), metres);
                    boolean inside = metres[0] <= w.geofence.getRadius();
                    int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    boolean fires = w.inside == null
                            ? (w.initialTrigger & (inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER : GeofencingRequest.INITIAL_TRIGGER_EXIT)) != 0
                            : w.inside != inside;
                    w.inside = inside;
                    if (fires && (w.geofence.getTransitionTypes() & transition) != 0) {
                        crossed.add(w);
                        transitions.add(transition);
                    }
                }
            }
            for (int i = 0; i < crossed.size(); i++) {
                Watch w = crossed.get(i);
                Parcel parcel = Parcel.obtain();
                ((Parcelable) w.geofence).writeToParcel(parcel, 0);
                ArrayList<byte[]> list = new ArrayList<>();
                list.add(parcel.marshall());
                parcel.recycle();
                Intent event = new Intent()
                        .putExtra("com.google.android.location.intent.extra.transition", transitions.get(i))
                        .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                        .putExtra("com.google.android.location.intent.extra.triggering_location", location);
                try {
                    w.intent.send(context, 0, event);
                } catch (PendingIntent.CanceledException e) {
                    synchronized (watches) {
                        removeWhere(x -> x.intent.equals(w.intent));
                    }
                }
            }
        }
    }

    /** Location is usable when the GPS or the network provider is on; there is no dialog to turn it on. */
    private static final class Settings implements SettingsClient {
        private final Context context;

        Settings(Context context) {
            this.context = context;
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            boolean gps = manager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gps && !network) {
                return Tasks.forException(new ApiException(new Status(
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location is off")));
            }
            LocationSettingsStates states = new LocationSettingsStates(gps, network, false,
                    manager(context).getProvider(LocationManager.GPS_PROVIDER) != null,
                    manager(context).getProvider(LocationManager.NETWORK_PROVIDER) != null, false);
            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            return apiKey();
        }
    }
}
