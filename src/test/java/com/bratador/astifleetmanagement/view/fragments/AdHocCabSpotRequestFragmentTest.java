/*
 * Robolectric test, run with DeviceGeocoder and WorkerFilter as shadows, of the spot rental form
 * reached from the drawer. It first stores an ordinary ad hoc request, then fills the spot form's
 * date, time and two places, submits, and checks the second adhocRequests row, the success toast
 * and the spot history list. place builds the Address objects that CabSteps.pickPlace registers
 * with the geocoder shadow and types into the address finder.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.astifleetmanagement.DeviceGeocoder;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.WorkerFilter;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Locale;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceGeocoder.class, WorkerFilter.class})
public class AdHocCabSpotRequestFragmentTest {

    // Builds an English-locale Address with one address line, Bengaluru as locality and the given
    // coordinates; pickPlace types these coordinates as latitude,longitude.
    private static Address place(String line, double latitude, double longitude) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, line);
        address.setLocality("Bengaluru");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Test
    public void aSpotRentalIsKeptWithItsDutyTypeAndPlaces() throws Exception {
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        // Made first so the spot rental becomes row 1 of adhocRequests and the spot history's
        // count of one shows the ordinary request is left out.
        CabSteps.requestAdHoc(home, LocalDate.now().plusDays(1));
        CabSteps.drawer(home, "Request Cab", R.id.o);
        // Clicked before any date is picked, so the latest toast must be the date message.
        home.findViewById(R.id.He).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());

        LocalDate day = LocalDate.now().plusDays(2);
        CabSteps.pickDate(home.findViewById(R.id.O), day);
        home.findViewById(R.id.f3).performClick();
        idle(200);
        // Sets 09:30 in the latest time picker; it comes back as 09:30:00 in the stored
        // startDateTime.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Read before the places are picked so the later check compares against the home address
        // as it was.
        String homeAddress = PreferenceHelper.getInstance().getHome_Address();
        home.findViewById(R.id.J8).performClick();
        CabSteps.pickPlace(home, place("MG Road Metro, Bengaluru 560001", 12.9756, 77.6066));
        home.findViewById(R.id.M8).performClick();
        CabSteps.pickPlace(home, place("Kempegowda Airport, Bengaluru 560300", 13.1986, 77.7066));
        // the places picked for the ride leave the employee's home as it was
        assertEquals(homeAddress, PreferenceHelper.getInstance().getHome_Address());
        home.findViewById(R.id.He).performClick();
        FleetServer server = FleetServer.shared();
        // The count of 2 includes the ad hoc request made at the start.
        await(() -> server.store.table("adhocRequests").size() == 2);

        JsonObject kept = server.store.table("adhocRequests").get(1);
        // Joined by spaces: dutyTypeId 1, pick latitude 12.9756 and drop latitude 13.1986 from the
        // two Address objects, then the day in dd-MM-yyyy and the picked time.
        assertEquals("1 12.9756 13.1986 " + CabSteps.day(day) + " 09:30:00", Store.text(kept, "dutyTypeId") + " "
                + Store.text(kept, "pickLat") + " " + Store.text(kept, "dropLat") + " " + Store.text(kept, "startDateTime"));
        assertEquals("MG Road Metro, Bengaluru 560001 > Kempegowda Airport, Bengaluru 560300",
                Store.text(kept, "pickAddress") + " > " + Store.text(kept, "dropAddress"));
        // The toast is read only after SuccessfulCabReq is among the activity's fragments.
        await(() -> CabSteps.fragment(home, SuccessfulCabReq.class) != null);
        assertEquals("Request Submitted Successfully !", ShadowToast.getTextOfLatestToast());

        // the spot rental history lists the spot rental, not the other ad hoc request
        CabSteps.drawer(home, "Request Cab", R.id.o);
        // Opens the history from the toolbar menu; openNext then builds the activity that was
        // started.
        home.toolbar.getMenu().performIdentifierAction(R.id.cc, 0);
        Activity history = CabSteps.openNext(home);
        ListView list = history.findViewById(R.id.adHocCabReqListView);
        assertEquals(1, list.getAdapter().getCount());
        String shown = CabSteps.texts(list);
        // Pick and drop addresses must show on consecutive lines of the row.
        assertTrue(shown, shown.contains("MG Road Metro, Bengaluru 560001\nKempegowda Airport, Bengaluru 560300\n"));
        assertEquals("Adhoc Spot Cab History", ((TextView) history.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
