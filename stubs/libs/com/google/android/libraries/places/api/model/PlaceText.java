// Part of the stand-in for the Places SDK (com.google.android.libraries.places, no usable
// release is served). Places come from Google's servers, a host that can't be had; the stand-in
// calls no outside host and makes each place from what it is given: the text typed, read as
// "latitude,longitude" when it holds a coordinate pair, else as a name with no known location.
// A place id carries that text, so every id the stand-in hands out can be read back.
// Used by the stand-ins of the Places SDK and of the old Places API.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaceText {

    private static final String SCHEME = "standin-place";
    private static final Pattern COORDINATES =
            Pattern.compile("^\\s*([-+]?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*$");

    private PlaceText() {
    }

    /** The place typed as text, in a country (may be null), at a location when known (may be null). */
    public static Place fromText(String text, String country, LatLng location) {
        String name = text.trim();
        LatLng latLng = location != null ? location : coordinatesIn(name);
        String address = country != null && !country.isEmpty() ? name + ", " + country : name;
        return new Place(idOf(name, country, latLng), name, address, latLng);
    }

    /** The place a stand-in id names, or null for any other id. */
    public static Place fromId(String placeId) {
        if (placeId == null) {
            return null;
        }
        Uri uri = Uri.parse(placeId);
        String text = uri.getQueryParameter("q");
        if (!SCHEME.equals(uri.getScheme()) || text == null) {
            return null;
        }
        String location = uri.getQueryParameter("ll");
        return fromText(text, uri.getQueryParameter("c"), location != null ? coordinatesIn(location) : null);
    }

    private static String idOf(String name, String country, LatLng latLng) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority("place").appendQueryParameter("q", name);
        if (country != null) {
            builder.appendQueryParameter("c", country);
        }
        if (latLng != null) {
            builder.appendQueryParameter("ll", latLng.latitude + "," + latLng.longitude);
        }
        return builder.build().toString();
    }

    private static LatLng coordinatesIn(String text) {
        Matcher matcher = COORDINATES.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        double latitude = Double.parseDouble(matcher.group(1));
        double longitude = Double.parseDouble(matcher.group(2));
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }
}
