/*
 * Registers circular geofences with the Play services GeofencingClient and routes transitions to
 * GeofenceBroadcastRecieverNearBy through a PendingIntent. addNearbyGeofence builds one fence and
 * passes it to registerGeofences. registerGeofences wraps the list in a request that fires an
 * enter event at once if the device is already inside, then attaches the PendingIntent. Success
 * and failure are only logged. The singleton keeps the last list built and a PendingIntent that is
 * created on first use and reused for every later registration.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.bratador.astifleetmanagement.others.broadcasts.GeofenceBroadcastRecieverNearBy;

import java.util.ArrayList;
import java.util.List;

public class GeofenceController {

    private static GeofenceController instance;
    /**
     * Replaced with a new list on each addNearbyGeofence call.
     */
    private List geofences;
    /**
     * Once set, this is returned for every registration, so the context and request code passed on
     * later calls have no effect.
     */
    private PendingIntent pendingIntent;


    // Build the geofence request.
    private GeofencingRequest buildGeofencingRequest(List geofences) {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a GEOFENCE_TRANSITION_ENTER
        // notification when the geofence is added and if the device is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofence service.
        builder.addGeofences(geofences);

        // Return a GeofencingRequest.
        return builder.build();
    }

    public static GeofenceController getInstance() {
        if (instance == null) {
            instance = new GeofenceController();
        }
        return instance;
    }

    /**
     * Only the first call builds the intent; every later call returns the cached PendingIntent
     * whatever arguments it gets.
     */
    private PendingIntent getGeofencePendingIntent(Context context , int requestCode) {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }

        Intent intent = new Intent(context, GeofenceBroadcastRecieverNearBy.class);
        intent.setAction("com.astiinfo.tracking.geoFencebroadcast");
        // Commonutils builds the PendingIntent from the explicit receiver intent and the request
        // code, which is always 0 from registerGeofences.
        pendingIntent = Commonutils.getBroadcastPendingIntent(intent , requestCode);
        return pendingIntent;
    }

    private static void logSuccess(Void aVoid) {
        Log.d("geofence", "success");
    }

    private static void logFailure(Exception e) {
        Log.d("geofence", "failure" + e);
    }

    /**
     * Creates a 100 m geofence around the given location and registers it.
     */
    public void addNearbyGeofence(Context context,GeofencingClient geofencingClient,
                                  double lat , double lng) {

        geofences = new ArrayList<>();
        // 1 × 30 × 60 × 1000 = 1,800,000 ms, so the fence expires 30 minutes after it is added.
        long GEOFENCE_DURATION_MILLISECONDS = 1L * 30 * 60 * 1000;
        // The request id is fixed, so adding a nearby fence again replaces the earlier "ForNearby"
        // fence instead of adding a second one. The radius is 100 m around lat and lng.
        Geofence geofencepickup = new Geofence.Builder()
                .setRequestId("ForNearby")
                .setCircularRegion(lat, lng, 100.0F)
                .setExpirationDuration(GEOFENCE_DURATION_MILLISECONDS)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        geofences.add(geofencepickup);

        registerGeofences(geofencingClient , geofences , context);
    }

    /**
     * The context must be an Activity because it is cast for the listeners, which binds them to
     * that activity's lifecycle; any other Context makes the cast throw ClassCastException.
     */
    public void registerGeofences(GeofencingClient geofencingClient,List geofenceList, Context context) {
        geofencingClient.addGeofences(buildGeofencingRequest(geofenceList),
                        getGeofencePendingIntent(context, 0))
                        .addOnSuccessListener((Activity) context, GeofenceController::logSuccess)
                        .addOnFailureListener((Activity) context, GeofenceController::logFailure);
    }

}
