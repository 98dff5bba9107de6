/*
 * Seeds a claim on token 302 with ClaimStatus 2. The manager approves it from the claim details
 * screen and its dialog. The test then signs in as the employee and reads the status label of that
 * token.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;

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
        // The claim must exist before the manager's list loads, or claimDetails would find no row.
        ReimbursementSteps.claim(2);

        Activity details = ReimbursementSteps.claimDetails(home);
        details.findViewById(R.id.m5).performClick();
        // The dialog's button completes the answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.r6).performClick();
        // The details screen closes once the answer is done, so waiting on isFinishing also waits
        // for the server call.
        await(details::isFinishing);
        JsonObject claim = store.find("reimbursementClaims", "ReimbursementId", "302");
        // Approval moves ClaimStatus from 2 to 4.
        assertEquals(4, claim.get("ClaimStatus").getAsInt());

        SignedInStart.signOut(home);
        Activity employee = SignedInStart.signIn("arjun", "Arjun@2026", false);
        RecyclerView tokens = ReimbursementSteps.tokens(employee);
        // Row 1 of the two tokens is the one the seeded claim was filed on.
        assertEquals("Approved By Manager", ((TextView) tokens.getChildAt(1).findViewById(R.id.Hg)).getText().toString());
    }
}
