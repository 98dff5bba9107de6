package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.ReimbursementApprovalFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

/** The manager's question on a pending claim, from its details' concern thread, refers the claim back to the employee. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementApprovalDetailsActivityTest {

    @Test
    public void managersMessageRefersClaimBack() throws Exception {
        Activity home = SignedInStart.signIn("meera", "Meera@2026");
        Store store = FleetServer.shared().store;
        JsonObject claim = store.insert("reimbursementClaims", "ClaimId", JsonParser.parseString("{\"ReimbursementId\": 302, \"EmployeeId\": \"102\","
                + " \"TransportModeType\": 1, \"TransportModeTypeOption\": 2, \"ClaimAmount\": 100.0, \"EstimatedAmount\": 108.0,"
                + " \"SelfVehicleDetails\": {\"VehicleRegNo\": \"KA01AB1234\"}, \"HireDetails\": null, \"ClaimStatus\": 2,"
                + " \"ClaimedOn\": \"2026-12-14T10:00:00\"}").getAsJsonObject());
        SignedInStart.tapDrawerItem(home, "Reimbursement").findViewById(R.id.v).performClick();
        await(() -> fragment((FragmentActivity) home, ReimbursementApprovalFragment.class) != null);
        View filter = fragment((FragmentActivity) home, ReimbursementApprovalFragment.class).getView();
        pickDate(filter, R.id.rf, 1);
        pickDate(filter, R.id.tf, 31);
        filter.findViewById(R.id.Ug).performClick();
        ManagerReimbursementActivity claims = (ManagerReimbursementActivity) SignedInStart.openNext(home);
        RecyclerView list = claims.findViewById(R.id.reimbursement_rv);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.G5).performClick();
        Activity details = SignedInStart.openNext(claims);

        details.findViewById(R.id.o7).performClick();
        ReimbConcernAndClaimActivity concern = (ReimbConcernAndClaimActivity) SignedInStart.openNext(details);
        SignedInStart.type(concern, R.id.Fe, "Please add the toll receipt");
        concern.findViewById(R.id.Ge).performClick();
        await(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, claim.get("ClaimStatus").getAsInt());
        JsonObject asked = store.where("claimConversations", "ClaimId", Store.text(claim, "ClaimId")).get(0);
        assertEquals("Please add the toll receipt", Store.text(asked, "Message"));
        assertEquals(false, asked.get("IsEmployeeReply").getAsBoolean());
    }

    private static void pickDate(View filter, int field, int day) {
        filter.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
