/*
 * Runs one office-change request through the app twice against the shared FleetServer store. In
 * the first round the employee asks to move to the second office and the manager rejects it; in
 * the second round the request is repeated and approved. askForCityCentre and answer each sign in,
 * act, wait for the store or the list to change, and sign out, so each round leaves no one signed
 * in. Both helpers depend on the store the test prepares after reset. The test reads the store
 * directly to check each request's Status and the employee's OfficeLocationId.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OfficeAddressPendingRequestsFragmentTest {

    /** The employee asks to move to the City Centre office (ModifyOfficeAddressFragmentTest), then logs out. */
    private static void askForCityCentre() throws Exception {
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        View form = CabSteps.profileForm(home, R.id.cd, ModifyOfficeAddressFragment.class);
        ((Spinner) form.findViewById(R.id.hd)).setSelection(2);
        // Opens the date picker. The next line confirms it with whatever date it has preselected.
        form.findViewById(R.id.z0).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the UI time to handle the confirmed date before submit is tapped.
        idle(300);
        Store store = FleetServer.shared().store;
        // Counts rows before submitting so the wait below looks for exactly one new row. On the
        // second call `before` is 1 and the wait is for 2.
        int before = store.table("officeLocationRequests").size();
        form.findViewById(R.id.mj).performClick();
        await(() -> store.table("officeLocationRequests").size() == before + 1);
        // Signs out so that answer can sign in with the manager account.
        CabSteps.logout(home);
    }

    /** The manager opens the office tab of the approvals and answers the request with the button buttonId. */
    private static void answer(int buttonId) throws Exception {
        NavigationDrawerActivity manager = CabSteps.signIn("meera", "Meera@2026");
        CabSteps.drawer(manager, "Approval", 0);
        ((TabLayout) manager.findViewById(R.id.Ab)).getTabAt(3).select();
        RecyclerView list = manager.findViewById(R.id.office_address_recycler_view);
        // Exactly one pending row is expected. An earlier answered request must already have left
        // the list, or the second round would see 2 rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The row begins with the employee's name and code, then the current office address, then
        // the requested one.
        assertTrue(texts(list), texts(list).startsWith(
                "Arjun Rao\nAC1002\nOuter Ring Road, Bellandur, Bengaluru 560103\nMG Road, Bengaluru 560001\n"));
        // Position 0 is the only row. Which button is tapped decides the outcome, and the test's
        // assertions check that outcome.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(buttonId).performClick();
        // The answer goes through a confirmation dialog. Without confirming it, the list never
        // empties and the wait below fails.
        CabSteps.confirm(manager);
        // An answered request drops out of the pending list.
        await(() -> list.getAdapter().getItemCount() == 0);
        CabSteps.logout(manager);
    }

    @Test
    public void theManagerRejectsAnOfficeChangeThenApprovesIt() throws Exception {
        // Resetting gives a fresh store, so the table sizes and the get(0)/get(1) indexes below
        // start from the seeded data.
        FleetServer.shared().reset();
        Store store = FleetServer.shared().store;
        // the branch has opened a second office
        store.insert("offices", "Id", JsonParser.parseString("{\"Id\": 22, \"BranchId\": 11, \"Branch\": \"Bengaluru\","
                + " \"OfficeName\": \"City Centre\", \"OfficeAddress\": \"MG Road, Bengaluru 560001\", \"Latitude\": \"12.9756\","
                + " \"Longitude\": \"77.6050\", \"StopId\": 31, \"IsDefault\": \"false\"}").getAsJsonObject());
        // The assertions read OfficeLocationId from this same object after each answer and expect
        // it to show the server's update.
        JsonObject arjun = store.find("employees", "EmployeeId", "102");
        askForCityCentre();
        answer(R.id.S);
        // After the rejection, the first request reads Rejected and the employee stays on office
        // 21.
        assertEquals("Rejected 21", Store.text(store.table("officeLocationRequests").get(0), "Status") + " "
                + Store.text(arjun, "OfficeLocationId"));

        askForCityCentre();
        answer(R.id.w);
        // The second request, at index 1, reads Approved, and the employee moves to office 22, the
        // office inserted above.
        assertEquals("Approved 22", Store.text(store.table("officeLocationRequests").get(1), "Status") + " "
                + Store.text(arjun, "OfficeLocationId"));
    }
}
