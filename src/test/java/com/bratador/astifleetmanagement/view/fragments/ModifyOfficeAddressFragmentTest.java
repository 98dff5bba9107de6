/*
 * Requests a move to another office in the employee's branch. A second office is inserted before
 * the form opens, so it appears in the spinner. Submitting with the current selection is refused
 * with a message. Selecting the new office and submitting again stores one pending request.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Office address: the current office is refused; another office of the branch, from tomorrow, is kept pending. */
@RunWith(RobolectricTestRunner.class)
public class ModifyOfficeAddressFragmentTest {

    @Test
    public void officeChangeWaitsForApproval() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        Store store = FleetServer.shared().store;
        // the branch has opened a second office
        store.insert("offices", "Id", JsonParser.parseString("{\"Id\": 22, \"BranchId\": 11, \"Branch\": \"Bengaluru\","
                + " \"OfficeName\": \"City Centre\", \"OfficeAddress\": \"MG Road, Bengaluru 560001\", \"Latitude\": \"12.9756\","
                + " \"Longitude\": \"77.6050\", \"StopId\": 31, \"IsDefault\": \"false\"}").getAsJsonObject());
        View form = CabSteps.profileForm(home, R.id.cd, ModifyOfficeAddressFragment.class);
        Spinner offices = form.findViewById(R.id.hd);
        // Position 2 is the inserted office, as the stored OfficeName "City Centre" confirms.
        assertEquals(3, offices.getCount());
        form.findViewById(R.id.z0).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the chosen date before the first submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.mj).performClick();
        // The expected text keeps its double space, so it must match the app's message exactly.
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("Please  selected different office location"));

        offices.setSelection(2);
        // Idling lets the spinner deliver the new selection before the second submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.mj).performClick();
        await(() -> store.table("officeLocationRequests").size() == 1);
        JsonObject request = store.table("officeLocationRequests").get(0);
        assertEquals("City Centre Pending", Store.text(request, "OfficeName") + " " + Store.text(request, "Status"));
    }
}
