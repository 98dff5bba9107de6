/*
 * Changes the employee's home address through the map picker and checks that it reaches the
 * manager as a pending request. The form launches the picker for a result. The test opens that
 * picker itself with the captured intent, moves its map near a point the shadow geocoder was
 * given, waits for the resolved address and hands the result back to the home screen. A date is
 * accepted from the date dialog and the form is submitted. The stored request is checked, then the
 * manager's approvals are searched for the same address.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.DeviceGeocoder;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.AddHomeLocationActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Home address: a new home picked on the map, from tomorrow, is kept and shows pending with the manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class ModifyAddressFragmentTest {

    @Test
    public void homeAddressChangeWaitsForApproval() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        // Granted before the form opens, so the permission is already held when the picker starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View form = CabSteps.profileForm(home, R.id.N4, ModifyAddressFragment.class);
        form.findViewById(R.id.Ka).performClick();
        // Under Robolectric the click only records this intent, and nothing appears until the test
        // opens the picker with it.
        Intent pickerIntent = shadowOf(home).getNextStartedActivityForResult().intent;

        // the device's geocoder knows the place the map is dragged to
        DeviceGeocoder.know("14 Lake View Road, Koramangala, Bengaluru 560034", "560034", 12.9355, 77.6241);
        // The picker is created as its own activity from the captured intent, so its result is
        // handed back by the receiveResult call below.
        AddHomeLocationActivity picker = SignedInStart.open(AddHomeLocationActivity.class, pickerIntent);
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.Eb))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(12.9352, 77.6245))));
        TextView address = picker.findViewById(R.id.T4);
        // The address fills after the camera move is geocoded, so it is awaited non-empty. The
        // camera sits at 12.9352, 77.6245, a few ten-thousandths of a degree from the registered
        // 12.9355, 77.6241.
        await(() -> address.length() > 0);
        picker.findViewById(R.id.Dc).performClick();
        // Delivers the picker's result code to the home screen by hand, with no data intent.
        shadowOf(home).receiveResult(pickerIntent, AddHomeLocationActivity.SELECTED_LOCATION, null);
        SignedInStart.await(() -> true);

        form.findViewById(R.id.z0).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback run before the submit click.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.lj).performClick();
        Store store = FleetServer.shared().store;
        // The request is stored asynchronously. Waiting for exactly one row also shows that one
        // submit made one request.
        await(() -> store.table("addressRequests").size() == 1);
        JsonObject request = store.table("addressRequests").get(0);
        assertEquals("14 Lake View Road, Koramangala, Bengaluru 560034", Store.text(request, "ModifiedAddress"));
        assertEquals("Pending", Store.text(request, "Status"));

        // the manager sees it pending, in the home address tab of the approvals
        SignedInStart.signOut(home);
        // The employee is signed out first, so the manager's session replaces theirs.
        NavigationDrawerActivity manager = (NavigationDrawerActivity) SignedInStart.signIn("meera", "Meera@2026", false);
        SignedInStart.tapDrawerItem(manager, "Approval");
        ((TabLayout) manager.findViewById(R.id.Ab)).getTabAt(2).select();
        // Tab 2 is the home address tab. Its views are searched by id and text because the list
        // loads asynchronously.
        await(() -> SignedInStart.find(manager.findViewById(R.id.yb), v -> v.getId() == R.id.modified_address_text
                && "14 Lake View Road, Koramangala, Bengaluru 560034".contentEquals(((TextView) v).getText())) != null);
    }
}
