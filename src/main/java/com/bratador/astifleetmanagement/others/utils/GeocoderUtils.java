/*
 * Turns a latitude and longitude into a street address and hands it to a GeocoderResponseListener.
 * requestAddress is the entry point: validateInput reports bad input to the listener, then a null
 * context or a zero coordinate ends the request, and otherwise the lookup is dispatched so that
 * reverseGeocode runs after requestAddress has returned. reverseGeocode asks the platform Geocoder
 * for a single result. From API 33 it uses the callback form; below that it makes the blocking
 * call and posts the outcome to the main looper. The first address line of the first result goes
 * to onAddressResolved, while no result or an IOException goes to onError.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.exceptions.InvalidDataException;
import com.bratador.astifleetmanagement.interfaces.GeocoderResponseListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderUtils {

    static GeocoderUtils instance;

    private GeocoderUtils(){

    }

    public static GeocoderUtils getInstance(){
        if(instance == null){
            instance = new GeocoderUtils();
        }
        return instance;
    }

    /**
     * Builds a Geocoder for the device's default locale and asks for at most one address. Both API
     * branches end in exactly one listener call per lookup. Below API 33, a first address line
     * that is empty also counts as no result; the API 33 branch does not check that.
     */
    private void reverseGeocode(Context context, double latitude,
                                double longitude,
                                GeocoderResponseListener listener){
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ///for api level 33 and above
                geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        // An empty result list and the geocoder's own error both reach the
                        // listener as the same "No Result found" message, so callers cannot tell
                        // them apart.
                        if (Commonutils.isNotEmpty(addresses)) {
                            String address = addresses.get(0).getAddressLine(0);
                            listener.onAddressResolved(address, addresses);
                        } else {
                            listener.onError("No Result found");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        listener.onError("No Result found");
                    }
                });
            } else {
                // This call blocks, which is why requestAddress runs this method on a new Thread
                // below API 33.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // Posting to the main looper moves the listener call off the background thread
                // started by requestAddress.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (addresses != null && addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        if (StringUtils.isNotEmpty(address)) {
                            listener.onAddressResolved(address,addresses);
                        } else {
                            listener.onError("No Result found");
                        }
                    } else {
                        listener.onError("No Result found");
                    }
                });
            }
        } catch (IOException exception) {
            // An IOException from getFromLocation is logged, then reported on the main looper with
            // a generic message instead of the exception text.
            LoggerManager.getInstance().logException(exception);
            new Handler(Looper.getMainLooper()).post(() -> listener.onError("Exception in parsing data"));
        }
    }

    /**
     * Only a null listener throws. A null context or a zero coordinate is reported through onError
     * and the method still returns normally; the early return in requestAddress is what stops the
     * lookup.
     */
    private void validateInput(double lat, double lng,
                               GeocoderResponseListener listener,Context context) throws InvalidDataException {
        if(listener == null){
            throw new InvalidDataException("GeocoderResponseListener can not be null." +
                    "please pass reference for same");
        }
        if(context == null ){
            listener.onError("context should not be null");
        }
        // Both checks run independently. For example, a null context together with lat 0.0 makes
        // the listener receive two onError calls.
        if(lat == 0d | lng == 0d){
            listener.onError("latitude and longitude must be valid location");
        }
    }

    /**
     * A location counts as invalid only when either value is exactly 0.0; for example, (0.0, 77.5)
     * gives false. No range check is made, so (200.0, 500.0) passes.
     */
    public boolean isValidLocation(double lat, double lng){
        if(lat == 0d | lng == 0d){
            return false;
        }
        return true;
    }

    public void requestAddress(double lat, double lng,
                               GeocoderResponseListener listener, Context context) throws InvalidDataException {
        validateInput(lat, lng, listener,context);
        // This repeats the checks from validateInput, so an input already reported through onError
        // never reaches the geocoder.
        if (context == null || !isValidLocation(lat, lng)) return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // From API 33 the lookup is posted to the main looper; below it, the blocking lookup runs
        // on a background thread. Either way the listener is called after requestAddress returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mainHandler.post(() -> reverseGeocode(context, lat, lng, listener));
        } else {
            new Thread(() -> reverseGeocode(context, lat, lng, listener)).start();
        }
    }

}
