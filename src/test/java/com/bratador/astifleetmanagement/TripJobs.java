package com.bratador.astifleetmanagement;

import android.app.Activity;
import android.view.View;

import fleetserver.TripsGiven;

/** The trip jobs' start: Arjun signed in on a fresh server where his and Meera's pickups are planned. */
public final class TripJobs {

    private TripJobs() {
    }

    /** The drawer (home) after Arjun signs in, today's and tomorrow's shared pickup planned. */
    public static Activity homeWithPlannedTrips() throws Exception {
        TripsGiven.freshServer();
        TripsGiven.sharedPickups();
        return SignedInStart.signIn("arjun", "Arjun@2026", false);
    }

    /** Taps the row (the nearest clickable view) that shows text, as a finger on it would. */
    public static void tapRow(View root, String text) {
        View view = SignedInStart.text(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
