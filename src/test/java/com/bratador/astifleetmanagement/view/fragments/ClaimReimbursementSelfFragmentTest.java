/*
 * Drives the own-vehicle reimbursement form from sign-in to a stored claim, entirely in the test
 * process. It first submits without a registration date to check that the form stops with a toast.
 * It then sets the date, submits again and waits for the activity to finish. Finally it reads the
 * claim back from the shared in-memory server store and checks the amount, the transport mode and
 * the vehicle details.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.ClaimReimbursementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Claim reimbursement in one's own vehicle: without its registration date nothing is sent; with it the claim is kept. */
@RunWith(RobolectricTestRunner.class)
public class ClaimReimbursementSelfFragmentTest {

    @Test
    public void ownVehicleClaimIsKept() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        ClaimReimbursementActivity claim = ReimbursementSteps.claimForm(home);
        claim.findViewById(R.id.Ri).performClick();
        // Runs the pending main-thread work so the fragment opened by the click exists before it
        // is looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(claim, ClaimReimbursementSelfFragment.class).getView();
        // Picks the second transport mode; the "2" asserted at the end for TransportModeTypeOption
        // is expected to match this choice.
        ReimbursementSteps.secondMode(form, R.id.Yj);
        TextView estimate = form.findViewById(R.id.F9);
        // the estimate of the mode chosen (the first mode's may show before it)
        await(() -> "166.5".contentEquals(estimate.getText()));
        ((TextView) form.findViewById(R.id.F8)).setText("Arjun Rao");
        ((TextView) form.findViewById(R.id.Q8)).setText("KA05MX4321");
        ((TextView) form.findViewById(R.id.f7)).setText("160");
        // The submission with every other field filled but no registration date is rejected, so no
        // claim reaches the store yet.
        form.findViewById(R.id.i7).performClick();
        assertEquals("Please Select Registration Date", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.Bg).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 here is March; this is why 2021, 2,
        // 15 is checked as "2021-03-15" below.
        picker.updateDate(2021, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback run before the second submit reads the date.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.i7).performClick();
        // The activity finishing is taken as the sign that the claim was sent and accepted.
        await(claim::isFinishing);

        // The claim is expected under id 301 in the server's reimbursementClaims table.
        JsonObject kept = FleetServer.shared().store.find("reimbursementClaims", "ReimbursementId", "301");
        assertEquals(160.0, kept.get("ClaimAmount").getAsDouble(), 0);
        assertEquals("2", Store.text(kept, "TransportModeTypeOption"));
        JsonObject vehicle = kept.getAsJsonObject("SelfVehicleDetails");
        assertEquals("KA05MX4321", Store.text(vehicle, "VehicleRegNo"));
        assertEquals("2021-03-15", Store.text(vehicle, "VehicleRegDate"));
    }
}
