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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.ManagerReimbursementActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Manager's reimbursement approval: the manager approves a claim of the team; the employee's list shows it approved. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementApprovalFragmentTest {

    @Test
    public void managerApprovesClaimAndEmployeeSeesIt() throws Exception {
        Activity home = SignedInStart.signIn("meera", "Meera@2026");
        Store store = FleetServer.shared().store;
        store.insert("reimbursementClaims", "ClaimId", JsonParser.parseString("{\"ReimbursementId\": 302, \"EmployeeId\": \"102\","
                + " \"TransportModeType\": 1, \"TransportModeTypeOption\": 2, \"ClaimAmount\": 100.0, \"EstimatedAmount\": 108.0,"
                + " \"SelfVehicleDetails\": {\"VehicleRegNo\": \"KA01AB1234\"}, \"HireDetails\": null, \"ClaimStatus\": 2,"
                + " \"ClaimedOn\": \"2026-12-14T10:00:00\"}").getAsJsonObject());

        View row = SignedInStart.tapDrawerItem(home, "Reimbursement");
        row.findViewById(R.id.v).performClick();
        await(() -> fragment((FragmentActivity) home, ReimbursementApprovalFragment.class) != null);
        View filter = fragment((FragmentActivity) home, ReimbursementApprovalFragment.class).getView();
        pickDate(filter, R.id.rf, 2026, 11, 1);
        pickDate(filter, R.id.tf, 2026, 11, 31);
        filter.findViewById(R.id.Ug).performClick();

        ManagerReimbursementActivity claims = (ManagerReimbursementActivity) SignedInStart.openNext(home);
        RecyclerView list = claims.findViewById(R.id.reimbursement_rv);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.G5).performClick();
        Activity details = SignedInStart.openNext(claims);
        details.findViewById(R.id.m5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.r6).performClick();
        await(details::isFinishing);
        JsonObject claim = store.find("reimbursementClaims", "ReimbursementId", "302");
        assertEquals(4, claim.get("ClaimStatus").getAsInt());

        SignedInStart.signOut(home);
        Activity employee = SignedInStart.signIn("arjun", "Arjun@2026", false);
        SignedInStart.tapDrawerItem(employee, "Reimbursement");
        RecyclerView tokens = fragment((FragmentActivity) employee, ReimbursementFragment.class).getView().findViewById(R.id.Ae);
        await(() -> tokens.getChildCount() == 2);
        assertEquals("Approved By Manager", ((TextView) tokens.getChildAt(1).findViewById(R.id.Hg)).getText().toString());
    }

    private static void pickDate(View filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
