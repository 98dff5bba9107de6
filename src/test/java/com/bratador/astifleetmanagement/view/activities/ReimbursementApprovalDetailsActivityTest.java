/*
 * Signs in as a manager, opens a pending claim's details through ReimbursementSteps, and sends a
 * message from the claim's concern thread. The server's store is then read to check the claim's
 * status and the stored conversation row.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.ReimbursementSteps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        JsonObject claim = ReimbursementSteps.claim(2);
        Activity details = ReimbursementSteps.claimDetails(home);

        // The details screen starts the concern thread, which openNext builds from the intent the
        // tap asked for.
        details.findViewById(R.id.o7).performClick();
        ReimbConcernAndClaimActivity concern = (ReimbConcernAndClaimActivity) SignedInStart.openNext(details);
        SignedInStart.type(concern, R.id.Fe, "Please add the toll receipt");
        concern.findViewById(R.id.Ge).performClick();
        // The toast shows only after the server answers, so it is awaited before the store is
        // read.
        await(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Once the message is sent, the claim's status reads 3.
        assertEquals(3, claim.get("ClaimStatus").getAsInt());
        JsonObject asked = store.where("claimConversations", "ClaimId", Store.text(claim, "ClaimId")).get(0);
        assertEquals("Please add the toll receipt", Store.text(asked, "Message"));
        // The stored message is marked as not an employee reply, since the manager sent it.
        assertEquals(false, asked.get("IsEmployeeReply").getAsBoolean());
    }
}
