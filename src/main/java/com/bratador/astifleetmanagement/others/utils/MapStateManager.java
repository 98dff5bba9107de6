package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the last camera position and map type of the trip maps in their own preferences file,
 * so a map opened later starts where the previous one was left.
 */
public class MapStateManager {

    private static final String PREFS_NAME = "mapCameraState";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ZOOM = "zoom";
    private static final String BEARING = "bearing";
    private static final String TILT = "tilt";
    private static final String MAP_TYPE = "mapType";

    private final SharedPreferences mapStatePrefs;

    public MapStateManager(Context context) {
        mapStatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveMapState(GoogleMap map) {
        CameraPosition position = map.getCameraPosition();
        mapStatePrefs.edit()
                .putFloat(LATITUDE, (float) position.target.latitude)
                .putFloat(LONGITUDE, (float) position.target.longitude)
                .putFloat(ZOOM, position.zoom)
                .putFloat(BEARING, position.bearing)
                .putFloat(TILT, position.tilt)
                .putInt(MAP_TYPE, map.getMapType())
                .apply();
    }

    /**
     * Null until a map state has been saved.
     */
    public CameraPosition getCameraPosition() {
        if (!mapStatePrefs.contains(LATITUDE) || !mapStatePrefs.contains(LONGITUDE)) {
            return null;
        }
        LatLng target = new LatLng(mapStatePrefs.getFloat(LATITUDE, 0f), mapStatePrefs.getFloat(LONGITUDE, 0f));
        return new CameraPosition(target, mapStatePrefs.getFloat(ZOOM, 0f),
                mapStatePrefs.getFloat(TILT, 0f), mapStatePrefs.getFloat(BEARING, 0f));
    }

    /**
     * Null until a map state has been saved.
     */
    public Integer getSavedMapType() {
        return mapStatePrefs.contains(MAP_TYPE) ? mapStatePrefs.getInt(MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL) : null;
    }

    /**
     * The saved type, or a normal map when none was saved.
     */
    public int getMapType() {
        return mapStatePrefs.getInt(MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
    }
}
