/*
 * Runs the reimbursement history screen end to end against the shared in-process fleet server. The
 * first test seeds a manager's message on one claim, opens that claim's history from the token
 * list, checks the travellers, posts a reply on the conversation screen, and then edits the claim
 * amount through a dialog. The second test checks that an amount edited on one claim does not
 * become the dialog's starting value on another claim. Both tests read results from the server
 * store, and they expect the server to update the JsonObject that ReimbursementSteps.claim
 * returned.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.ReimbursementSteps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * Reimbursement history: a claim the manager referred back lists its token's travellers; the
 * employee answers the manager's message and gives a new amount; both are kept and the claim goes
 * back to the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementHistroyActivityTest {

    @Test
    public void referredClaimIsAnsweredWithNewAmount() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // The store is the server's own table storage, so rows inserted here are what the screens
        // load.
        Store store = FleetServer.shared().store;
        JsonObject claim = ReimbursementSteps.claim(3);
        // Builds one conversation row that is not an employee reply, tied to the claim by copying
        // its ClaimId, so that it shows up as the one message already on this claim.
        JsonObject asked = new JsonObject();
        asked.add("ClaimId", claim.get("ClaimId"));
        asked.addProperty("IsEmployeeReply", false);
        asked.addProperty("Message", "The toll is not on the estimate: please correct the amount");
        asked.addProperty("ReplyBy", "Meera Iyer");
        asked.addProperty("ReplyOn", "2026-12-15T09:00:00");
        store.insert("claimConversations", "ReplyId", asked);
        // Clicks H5 in the token list's second child (index 1); the history opened from it is
        // expected to be the claim seeded above.
        ReimbursementSteps.tokens(home).getChildAt(1).findViewById(R.id.H5).performClick();

        ReimbursementHistroyActivity history = (ReimbursementHistroyActivity) SignedInStart.openNext(home);
        RecyclerView travellers = history.findViewById(R.id.emp_recycle);
        // The list fills after the screen loads, so the test polls until both traveller rows are
        // bound before reading their text.
        await(() -> travellers.getChildCount() == 2);
        String shown = SignedInStart.texts(travellers);
        // The shown text is passed as the assertion message, so a failure prints what the list
        // actually rendered.
        assertTrue(shown, shown.contains("Arjun Rao") && shown.contains("Meera Iyer"));

        history.findViewById(R.id.concernclaim).performClick();
        ReimbConcernAndClaimActivity concern = (ReimbConcernAndClaimActivity) SignedInStart.openNext(history);
        ListView messages = concern.findViewById(R.id.mc);
        // Waits until the seeded message is the only row, which proves the conversation was loaded
        // for this ClaimId.
        await(() -> messages.getChildCount() == 1);
        assertTrue(SignedInStart.texts(messages).contains("please correct the amount"));
        // This first click comes before anything is typed in Fe, and the next line expects the
        // adapter to still hold only the seeded message.
        concern.findViewById(R.id.Ge).performClick();
        assertEquals(1, messages.getAdapter().getCount());
        SignedInStart.type(concern, R.id.Fe, "Corrected: the toll was paid in cash");
        concern.findViewById(R.id.Ge).performClick();
        // The toast appears after the server answers, so the test polls for it instead of reading
        // it right after the click.
        await(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Two rows for this ClaimId: the seeded manager message plus the employee's reply just
        // stored.
        assertEquals(2, store.where("claimConversations", "ClaimId", Store.text(claim, "ClaimId")).size());
        // ClaimStatus is read from the same object the server keeps, so this sees the value the
        // reply set.
        assertEquals(2, claim.get("ClaimStatus").getAsInt());
        concern.findViewById(R.id.g1).performClick();

        // An empty amount is refused with a toast and nothing is written.
        editAmount(history, "");
        await(() -> "Please enter the new claim amount.".equals(ShadowToast.getTextOfLatestToast()));
        // the refused amount is not kept: the dialog opens again on the claim's amount
        history.findViewById(R.id.alt_amount_claim).performClick();
        // The expected text is the claim's own amount as ReimbursementSteps.claim set it, printed
        // as a double.
        assertEquals("100.0", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.up_cl_amt)).getText().toString());
        // Closes this dialog without saving, so the next editAmount works on a newly opened
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        editAmount(history, "90");
        await(() -> "The claim amount is updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The label shows the amount exactly as typed ("90"), while the stored value is the number
        // 90.0.
        assertEquals("90", ((TextView) history.findViewById(R.id.tv_amount_claim)).getText().toString());
        assertEquals(90.0, claim.get("ClaimAmount").getAsDouble(), 0);
    }

    @Test
    public void amountEditedOnOneClaimIsNotOfferedOnAnother() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        ReimbursementSteps.claim(3);
        // A second claim gets its own ReimbursementId and a different amount (150.0), so an amount
        // carried over from the first claim would be visible.
        JsonObject other = ReimbursementSteps.claim(3);
        other.addProperty("ReimbursementId", 301);
        other.addProperty("ClaimAmount", 150.0);
        RecyclerView tokens = ReimbursementSteps.tokens(home);
        tokens.getChildAt(1).findViewById(R.id.H5).performClick();
        ReimbursementHistroyActivity history = (ReimbursementHistroyActivity) SignedInStart.openNext(home);
        editAmount(history, "90");
        await(() -> "The claim amount is updated.".equals(ShadowToast.getTextOfLatestToast()));
        // Leaves the first history screen before the other claim's history is opened from the same
        // home activity.
        history.findViewById(R.id.back_button).performClick();

        // The test expects the first child (index 0) to open the claim with amount 150.0.
        tokens.getChildAt(0).findViewById(R.id.H5).performClick();
        ReimbursementHistroyActivity second = (ReimbursementHistroyActivity) SignedInStart.openNext(home);
        second.findViewById(R.id.alt_amount_claim).performClick();
        // The dialog must start at this claim's 150.0, not at the 90 saved on the other claim.
        assertEquals("150.0", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.up_cl_amt)).getText().toString());
    }

    /**
     * Opens the amount dialog, types the amount and clicks yes_btn. It takes ShadowDialog's latest
     * dialog, so it acts on the dialog this click has just opened.
     */
    private static void editAmount(Activity history, String amount) {
        history.findViewById(R.id.alt_amount_claim).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.up_cl_amt)).setText(amount);
        dialog.findViewById(R.id.yes_btn).performClick();
    }
}
