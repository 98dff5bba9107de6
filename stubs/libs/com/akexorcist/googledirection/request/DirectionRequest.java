// Stand-in for google-direction-library (no registry serves it): the request with its options,
// and execute(callback), which runs it. No outside host is called: the route is computed here, a
// straight line from origin to destination (status "OK"; "INVALID_REQUEST" without both ends),
// and handed to the callback on the main thread, as the library does with the server's answer.
// The options are kept with the request; a straight line does not depend on them.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectionRequest {

    private final String serverKey;
    private final LatLng origin;
    private final LatLng destination;
    private final List<String> avoid = new ArrayList<>();
    private String transportMode;
    private String language;
    private String departureTime;
    private String unit;
    private boolean alternative;

    DirectionRequest(String serverKey, LatLng origin, LatLng destination) {
        this.serverKey = serverKey;
        this.origin = origin;
        this.destination = destination;
    }

    /** Transport mode, e.g. "driving". */
    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    /** Language of the instructions, e.g. "en". */
    public DirectionRequest language(String language) {
        this.language = language;
        return this;
    }

    /** Departure time, in seconds since the epoch, as text. */
    public DirectionRequest departureTime(String departureTime) {
        this.departureTime = departureTime;
        return this;
    }

    /** Unit, "metric" or "imperial". */
    public DirectionRequest unit(String unit) {
        this.unit = unit;
        return this;
    }

    /** Something to avoid, e.g. "ferries"; may be given more than once. */
    public DirectionRequest avoid(String avoid) {
        this.avoid.add(avoid);
        return this;
    }

    /** Whether alternative routes are wanted; the straight line has none. */
    public DirectionRequest alternativeRoute(boolean alternative) {
        this.alternative = alternative;
        return this;
    }

    /** Runs the request; the callback is called on the main thread. */
    public void execute(DirectionCallback callback) {
        Direction direction;
        if (origin != null && destination != null) {
            Route route = new Route(Collections.singletonList(new Leg(origin, destination)));
            direction = new Direction("OK", Collections.singletonList(route));
        } else {
            direction = new Direction("INVALID_REQUEST", Collections.<Route>emptyList());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction));
    }
}
