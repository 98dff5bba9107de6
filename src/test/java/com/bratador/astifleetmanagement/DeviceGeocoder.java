package com.bratador.astifleetmanagement;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service (a host: on a phone the platform asks Google's backend), as a
 * Robolectric shadow of Geocoder that a test names with {@code @Config(shadows = DeviceGeocoder.class)}.
 * Robolectric's own shadow keeps its answers per Geocoder object, and the app makes a new one for
 * each lookup; this one answers every Geocoder from the addresses the test made known: those
 * within a kilometre of the point asked, nearest first.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static final List<Address> KNOWN = new ArrayList<>();

    public static void know(Address address) {
        KNOWN.add(address);
    }

    /** Makes known the address at latitude, longitude: its first line and postal code. */
    public static void know(String line, String postalCode, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setPostalCode(postalCode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        know(address);
    }

    @Resetter
    public static void reset() {
        KNOWN.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        float[] metres = new float[1];
        for (Address a : KNOWN) {
            Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), metres);
            if (metres[0] <= 1000) {
                near.add(a);
            }
        }
        near.sort(Comparator.comparingDouble(a -> {
            float[] d = new float[1];
            Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), d);
            return d[0];
        }));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }
}
