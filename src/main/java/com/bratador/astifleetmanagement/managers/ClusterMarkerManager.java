/*
 * Wraps a maps-utils ClusterManager for one GoogleMap. setup must run first: it creates the
 * cluster manager and makes it the map's camera-idle listener, so clusters are recomputed when the
 * camera stops.
 */
package com.bratador.astifleetmanagement.managers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public class ClusterMarkerManager {
    private Context context;
    private GoogleMap googleMap;
    private ClusterManager clusterManager;
    List markers = new ArrayList<>();

    public static ClusterMarkerManager newInstance() {
        return new ClusterMarkerManager();
    }

    public void setup(Context ctx, GoogleMap map) {
        googleMap = map;
        this.context = ctx;
        clusterManager = new ClusterManager(ctx, map);
        // This replaces any camera-idle listener already set on the map.
        googleMap.setOnCameraIdleListener(clusterManager);
    }

}
