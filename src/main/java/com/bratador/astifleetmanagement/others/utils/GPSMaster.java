/*
 * Helpers for checking whether device location is on, sending the user to the system location
 * settings, and reading a cached position. getLastKnownLatLng prefers the GPS provider's last fix
 * over the network provider's and stores the coordinates it uses in PreferenceHelper as strings.
 * checkLocationSettings asks the Play services settings client whether high-accuracy location is
 * satisfied and reports back through the listener, a snackbar or the system resolution dialog. The
 * class has no fields, so its methods need no particular call order.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

public class GPSMaster {

    /**
     * NEW_TASK lets this start the settings screen from a context that is not an Activity, such as
     * an application or service context.
     */
    public void openLocationSettings(final Context context) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    /**
     * Unlike openLocationSettings, the positive button's intent has no NEW_TASK flag, so this
     * expects an Activity context. Any exception thrown while building or showing the dialog is
     * logged and swallowed, and nothing is shown.
     */
    public void showGpsDialog(final Context context) {
        try {
            final com.afollestad.materialdialogs.MaterialDialog.Builder builder =
                    new
                            com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                            .title(R.string.b)
                            .theme(Theme.LIGHT)
                            .content(R.string.c)
                            .positiveText(R.string.b0)
                            .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(com.afollestad.materialdialogs.MaterialDialog
                                                      positiveResult) {
                                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(myIntent);
                                }
                            });

            builder.show();

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Returns null when neither provider has a cached fix or when location permission is missing
     * (SecurityException). Each successful read also overwrites the employee's stored latitude and
     * longitude with Double.toString text, for example "12.5". Synchronizing on the instance keeps
     * concurrent callers from interleaving those two preference writes.
     */
    public synchronized LatLng getLastKnownLatLng(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {

            // GPS is tried first because its fixes are usually more precise; the network provider
            // is used only when GPS has no cached fix.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                PreferenceHelper.getInstance().setEmployeeCurrentLat("" + latitude);
                PreferenceHelper.getInstance().setEmployeeCurrentLng("" + longitude);
                return new LatLng(latitude, longitude);
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    PreferenceHelper.getInstance().setEmployeeCurrentLat("" + latitude);
                    PreferenceHelper.getInstance().setEmployeeCurrentLng("" + longitude);
                    return new LatLng(latitude, longitude);
                }
            }
        } catch (SecurityException e) {
            LoggerManager.getInstance().logException(e);
        }
        return null;
    }

    /**
     * Checks the GPS provider alone, and returns false if the check throws.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

        }
        return isGpsEnabled;
    }

    /**
     * Returns true when either provider is enabled; the network provider is queried only when GPS
     * is off.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = false;
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {

        }
        if (isGpsEnabled) {

            return true;
        }
        boolean isNetworkEnabled = false;
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {

        }
        return isNetworkEnabled;
    }

    /**
     * Passing the activity to both listeners ties them to its lifecycle, so the callbacks are
     * dropped once the activity stops. The listener receives true only when GPS is usable; the
     * other outcomes end in a snackbar or the resolution dialog, and the listener is not called.
     */
    public void checkLocationSettings(final FragmentActivity context, final ObjectViewClickListener clickListener) {
        final int REQUEST_CHECK_SETTINGS = 1;
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // The client checks the request against the current device settings without requesting any
        // location updates.
        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(context, new OnSuccessListener<LocationSettingsResponse>() {

            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // When the response carries no settings states, neither the listener nor the
                // snackbar is triggered.
                if (locationSettingsResponse.getLocationSettingsStates() != null) {
                    if (locationSettingsResponse.getLocationSettingsStates().isGpsUsable()) {
                        // GPS is enabled
                        clickListener.sendObject(true);
                    } else {
                        // GPS is not enabled
                        // Possibly direct the user to enable it

                        Commonutils.showSnackbarWithAction(context, "GPS not enabled to get real time tracking and estimated time arrival", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLocationSettings(context);
                            }
                        });

                    }
                }
            }
        });

        task.addOnFailureListener(context, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Non-resolvable failures, such as settings that cannot be changed on this device,
                // are ignored without feedback to the user.
                if (e instanceof ResolvableApiException) {
                    try {

                        // The snackbar is shown first as a fallback, so the user still has a route
                        // to the settings if the resolution dialog is dismissed.
                        Commonutils.showSnackbarWithAction(context, "GPS not enabled to get real time tracking and estimated time arrival", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLocationSettings(context);
                            }
                        });
                        // Show the dialog by calling startResolutionForResult()
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The user's choice comes back to the activity's onActivityResult with
                        // request code 1.
                        resolvable.startResolutionForResult(context,   REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.e("GPSMaster", "Error showing GPS settings dialog", sendEx);
                    }
                }
            }
        });
    }

}
