/*
 * Reads a location once, when the object is built: the constructor calls startTracking.
 * startTracking checks which providers are enabled, registers this object for updates, and caches
 * a provider's last known fix along with its coordinates. onLocationChanged is empty, so those
 * updates never refresh lastLocation; it changes only when startTracking runs again. getLatitude
 * and getLongitude return the cached fix's values, or 0.0 if no fix was ever found. stopTracking
 * unregisters what startTracking registered.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.taldavo.library.LoggerManager;

public class GPSTracker extends Service implements LocationListener {

    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationAvailable = false;
    Location lastLocation;
    double latitude, longitude;

    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.context = context;
        startTracking();
    }

    /**
     * True once any provider was enabled, even with no cached fix, so it does not guarantee
     * non-zero coordinates.
     */
    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * The network provider is handled first. GPS updates are requested and read only when
     * lastLocation is still null after that step, so with both providers on and a cached network
     * fix, only network updates are registered. The returned Location may be null.
     */
    public synchronized Location startTracking() {
        try {

            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // locationAvailable is never reset to false, so a later call with both providers off
            // keeps an earlier true.
            if (!gpsEnabled && !networkEnabled) {

            } else {
                this.locationAvailable = true;
                if (networkEnabled) {
                    // 1000 * 60 sets a minimum interval of 60,000 ms, and 10 is the minimum
                    // distance in metres between updates.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 10, this);
                    LoggerManager.getInstance().logDebug("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        if (locationManager != null) {
                            locationManager
                                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 10, this);
                        }
                        LoggerManager.getInstance().logDebug("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (SecurityException ex) {
            LoggerManager.getInstance().logException(ex);
        }  catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }

        return lastLocation;

    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    /**
     * Stop GPS updates to save battery and resources
     */
    public void stopTracking() {
        try {
            if (locationManager != null) {
                // One call removes the registrations for both providers, because both used this
                // same listener.
                locationManager.removeUpdates(GPSTracker.this);
            }
        } catch (SecurityException e) {

        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
