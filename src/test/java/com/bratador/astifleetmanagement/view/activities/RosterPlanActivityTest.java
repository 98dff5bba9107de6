/*
 * Checks the cab request status screen before and after the server plans the roster, and then the
 * roster plan map. One request is made and marked Approved directly in the store. The roster
 * setting "planDaysAhead" is then switched from 0 to 7 to change whether that request is planned.
 * The status helper reopens the status screen each time so it reloads from the server. The map
 * check waits for the camera to zoom past 2, then requires the camera's target latitude to lie
 * strictly between the pickup and drop latitudes.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RosterPlanActivityTest {

    /**
     * Clicks Qf on the history screen, takes the activity it started, and waits until
     * process_status_tv has any text, so callers only assert on a loaded status.
     */
    private static CabRequestStatusActivity status(Activity history) throws Exception {
        history.findViewById(R.id.Qf).performClick();
        CabRequestStatusActivity status = (CabRequestStatusActivity) CabSteps.openNext(history);
        await(() -> ((TextView) status.findViewById(R.id.process_status_tv)).length() > 0);
        return status;
    }

    @Test
    public void aPlannedRequestShowsItsVehicleAndItsRouteOnTheRosterPlan() throws Exception {
        // Resetting the shared server first makes the request created below the first row of
        // cabRequests.
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.requestRoster(home, 0, CabSteps.nextMonday());
        // Changed in the store directly, so only the roster setting decides between the two status
        // outcomes.
        JsonObject request = FleetServer.shared().store.table("cabRequests").get(0);
        request.addProperty("Status", "Approved");
        JsonObject roster = FleetServer.shared().store.setting("roster");
        roster.addProperty("planDaysAhead", 0); // Monday is not planned yet

        Activity history = CabSteps.cabHistory(home);
        CabRequestStatusActivity status = status(history);
        // texts joins the labels it finds with newlines, which is why the expected strings contain
        // \n between neighbouring labels.
        assertTrue(texts(status.getWindow().getDecorView()).contains("Not Processed\nNo plan data available\n"));
        assertFalse(status.findViewById(R.id.view_plan_map_tv).isShown());
        // Closes the status screen and returns to history, so that status() can click Qf again and
        // get a fresh load.
        status.findViewById(R.id.back_img).performClick();
        CabSteps.backTo(history);

        // With 7 days of planning, the next Monday falls inside the window and the request comes
        // back as planned.
        roster.addProperty("planDaysAhead", 7);
        status = status(history);
        String shown = texts(status.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Processed\nVehicle\nToyota Innova\nReg. no.\nKA01AB1234\n"));
        status.findViewById(R.id.view_plan_map_layout).performClick();
        RosterPlanActivity plan = (RosterPlanActivity) CabSteps.openNext(status);
        assertEquals("Roster Plan", ((TextView) plan.findViewById(R.id.J3)).getText().toString());
        // A one-element array carries the map out of the callback, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) plan.findViewById(R.id.Cb)).getMapAsync(m -> map[0] = m);
        // Polls until the map is delivered and its camera has been zoomed in past 2.
        await(() -> map[0] != null && map[0].getCameraPosition().zoom > 2);
        // the camera frames the pickup (home) and the drop (office)
        LatLng target = map[0].getCameraPosition().target;
        // Named home1 because home already names the drawer activity in this method.
        double home1 = Double.parseDouble(Store.text(request, "PickupLatitude"));
        double office = Double.parseDouble(Store.text(request, "DropLatitude"));
        // The inequalities are strict, so the target must sit between the two points and not on
        // either one.
        assertTrue(target + " " + home1 + " " + office, target.latitude > Math.min(home1, office) && target.latitude < Math.max(home1, office));
    }
}
