package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.ClaimReimbursementActivity;
import com.bratador.astifleetmanagement.view.activities.ManagerReimbursementActivity;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import fleetserver.FleetServer;

/** What the reimbursement tests do as the employee and as the manager. */
public final class ReimbursementSteps {

    private ReimbursementSteps() {
    }

    /** The employee's own-vehicle claim on token 302 (ClaimStatus status), as the server keeps it. */
    public static JsonObject claim(int status) throws Exception {
        return FleetServer.shared().store.insert("reimbursementClaims", "ClaimId", JsonParser.parseString("{\"ReimbursementId\": 302, \"EmployeeId\": \"102\","
                + " \"TransportModeType\": 1, \"TransportModeTypeOption\": 2, \"ClaimAmount\": 100.0, \"EstimatedAmount\": 108.0,"
                + " \"SelfVehicleDetails\": {\"VehicleRegNo\": \"KA01AB1234\"}, \"HireDetails\": null, \"ClaimStatus\": " + status + ","
                + " \"ClaimedOn\": \"2026-12-14T10:00:00\"}").getAsJsonObject());
    }

    /** The drawer's Reimbursement for the employee: the list of the two tokens, once both show. */
    public static RecyclerView tokens(Activity home) throws InterruptedException {
        SignedInStart.tapDrawerItem(home, "Reimbursement");
        RecyclerView tokens = fragment((FragmentActivity) home, ReimbursementFragment.class).getView().findViewById(R.id.Ae);
        await(() -> tokens.getChildCount() == 2);
        return tokens;
    }

    /** The claim form of the employee's first token, from the drawer's Reimbursement. */
    public static ClaimReimbursementActivity claimForm(Activity home) throws Exception {
        tokens(home).getChildAt(0).findViewById(R.id.u6).performClick();
        return (ClaimReimbursementActivity) SignedInStart.openNext(home);
    }

    /** Chooses the second travel mode in the form's mode list modesId, once both modes have loaded. */
    public static void secondMode(View form, int modesId) throws InterruptedException {
        SmartMaterialSpinner<?> modes = form.findViewById(modesId);
        await(() -> modes.getItem() != null && modes.getItem().size() == 2);
        modes.setSelection(1);
    }

    /** The manager's claims of December 2026, from the drawer's Reimbursement approval, and the one listed opened. */
    public static Activity claimDetails(Activity home) throws Exception {
        SignedInStart.tapDrawerItem(home, "Reimbursement").findViewById(R.id.v).performClick();
        await(() -> fragment((FragmentActivity) home, ReimbursementApprovalFragment.class) != null);
        View filter = fragment((FragmentActivity) home, ReimbursementApprovalFragment.class).getView();
        CabSteps.pickDate(filter.findViewById(R.id.rf), LocalDate.of(2026, 12, 1));
        CabSteps.pickDate(filter.findViewById(R.id.tf), LocalDate.of(2026, 12, 31));
        filter.findViewById(R.id.Ug).performClick();
        ManagerReimbursementActivity claims = (ManagerReimbursementActivity) SignedInStart.openNext(home);
        RecyclerView list = claims.findViewById(R.id.reimbursement_rv);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.G5).performClick();
        return SignedInStart.openNext(claims);
    }
}
