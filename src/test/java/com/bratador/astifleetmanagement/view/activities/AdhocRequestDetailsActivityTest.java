/*
 * Checks that an approved ad hoc request's details screen shows its vehicle and opens a map
 * centred on its pickup point. The test raises a request for tomorrow, marks the kept row approved
 * by setting its flag, and then opens the details screen. It walks the screen's tabs by id,
 * waiting on each asynchronous load, and ends on AdhocPlanMapViewActivity.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AdhocRequestDetailsActivityTest {

    @Test
    public void anApprovedAdHocRequestShowsItsVehicleAndItsRouteOnTheMap() throws Exception {
        // Resets the shared server, so that the request raised next is row 0 of adhocRequests.
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.requestAdHoc(home, LocalDate.now().plusDays(1));
        JsonObject kept = FleetServer.shared().store.table("adhocRequests").get(0);
        // The details screen reads the row after this change, so it sees the request as approved.
        kept.addProperty("flag", 1); // approved by the manager (ManagerPendingRequestsFragmentTest)

        AdhocRequestDetailsActivity details = (AdhocRequestDetailsActivity) CabSteps.adHocDetails(home, 0);
        TextView status = details.findViewById(R.id.Le);
        await(() -> status.length() > 0);
        // The status text is compared exactly, including its double space.
        assertEquals("Vehicle  assigned", status.getText().toString());

        // the trip has not run yet: its tab says so
        details.findViewById(R.id.R3).performClick();
        // The trip has not run yet, so the R3 tab shows its a4 view.
        await(() -> details.findViewById(R.id.a4).isShown());

        details.findViewById(R.id.u4).performClick();
        // The vehicle details load asynchronously; q4 becoming non-empty marks their arrival.
        await(() -> ((TextView) details.findViewById(R.id.q4)).length() > 0);
        String vehicle = texts(details.findViewById(R.id.v4));
        // The texts are joined by newlines, so driver, model and registration must appear as those
        // exact label and value lines.
        assertTrue(vehicle, vehicle.contains("Driver name\nRavi Kumar\n") && vehicle.contains("Toyota Innova\nReg. no.\nKA01AB1234\n"));
        details.findViewById(R.id.A4).performClick();
        AdhocPlanMapViewActivity map = (AdhocPlanMapViewActivity) CabSteps.openNext(details);
        await(() -> map.mGoogleMap != null);
        // A short idle lets the camera move finish before its target is read.
        CabSteps.idle(500);
        // The camera must be centred on the request's kept PickLat and PickLong.
        assertEquals(new LatLng(Double.parseDouble(Store.text(kept, "PickLat")), Double.parseDouble(Store.text(kept, "PickLong"))),
                map.mGoogleMap.getCameraPosition().target);
    }
}
