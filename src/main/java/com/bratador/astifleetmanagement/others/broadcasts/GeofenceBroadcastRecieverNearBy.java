/*
 * Reacts to geofence transition broadcasts that carry one specific action string. Entering any
 * triggering geofence stores an "inside" flag and starts a nearby subscription through
 * NearByMangaer. Exiting clears the flag and unsubscribes through NearBySearch. The action check,
 * the error check and the transition check run in that order. Any other action, an errored event,
 * or a transition other than enter or exit does nothing.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.bratador.astifleetmanagement.managers.NearByMangaer;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.NearBySearch;

import java.util.ArrayList;
import java.util.List;

public class GeofenceBroadcastRecieverNearBy extends BroadcastReceiver {
    private final String logTag = "GeofenceBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String geofenceBroadacstName = intent.getAction();
        // Matching ignores case, so an action that differs only in letter case is still handled; a
        // null action is skipped before the comparison.
        if (geofenceBroadacstName != null && geofenceBroadacstName.equalsIgnoreCase("com.astiinfo.tracking.geoFencebroadcast")) {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // GeofencingEvent.fromIntent can yield null for an intent without geofencing data, so
            // any of the three conditions ends the handling early.
            if (geofencingEvent == null || geofencingEvent.hasError() || geofencingEvent.getTriggeringGeofences() == null) {
                return;
            }
            int transition = geofencingEvent.getGeofenceTransition();

            // The request ids are collected only so the enter branch can log them and require at
            // least one.
            List<String> list = new ArrayList<>();
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                list.add(geofence.getRequestId());
            }
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                if (!Commonutils.isNullObject(list) && !list.isEmpty()) {
                    Log.e(logTag, "Inside transition service For Enter" + list);
                    PreferenceHelper.getInstance().setEnterGeofence(true);
                    NearByMangaer.getInstance().subscribeNearby();
                }
            }
            if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                Log.e(logTag, "Inside transition service For EXIT");
                // Leaving clears the stored flag and stops the nearby subscription that entering started.
                PreferenceHelper.getInstance().setEnterGeofence(false);
                NearBySearch.getInstance(context).unsubscribeFromMessages();
            }
        }
    }
}
