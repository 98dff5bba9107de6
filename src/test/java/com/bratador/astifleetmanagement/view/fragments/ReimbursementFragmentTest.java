/*
 * Two tests of the employee's reimbursement screens. The first files a hired-vehicle claim on the
 * first token: it picks the second mode, fills in the amounts, attaches a bill through a faked
 * document-picker result, and submits. It then checks the stored claim, the list's status label
 * and the history screen. The second test empties the employee's tokens in the store and opens the
 * list while it is empty. It puts the tokens back and expects them to show when the screen returns
 * to the front.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.ClaimReimbursementActivity;
import com.bratador.astifleetmanagement.view.activities.ReimbursementHistroyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Claim reimbursement: a hired-vehicle claim with its amount and bill is kept; the list and history show it. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementFragmentTest {

    @Test
    public void hiredClaimWithBillIsKeptAndListed() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        ClaimReimbursementActivity claim = ReimbursementSteps.claimForm(home);
        View form = fragment(claim, ClaimReimbursementHiredFragment.class).getView();
        ReimbursementSteps.secondMode(form, R.id.Zj);
        // Typing starts only once the app has put text in this field after the mode change.
        await(() -> ((TextView) form.findViewById(R.id.X0)).length() > 0);
        ((TextView) form.findViewById(R.id.G8)).setText("600");
        ((TextView) form.findViewById(R.id.K8)).setText("Taxi after the late shift");
        ((TextView) form.findViewById(R.id.g7)).setText("550");
        // This tap starts the picker for a result. The activity is only recorded, not run.
        form.findViewById(R.id.pj).performClick();
        // The file is written before its uri is returned, so it exists when the app handles the
        // result.
        File bill = new File(claim.getCacheDir(), "taxi-bill.pdf");
        Files.write(bill.toPath(), "%PDF-1.4 taxi bill".getBytes());
        // Reuses the recorded intent so receiveResult matches the request the form made.
        Intent picker = shadowOf(claim).getNextStartedActivityForResult().intent;
        shadowOf(claim).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bill)));
        // The form shows the picked file's name.
        assertEquals("taxi-bill.pdf", ((TextView) form.findViewById(R.id.qj)).getText().toString());
        form.findViewById(R.id.Pe).performClick();
        // The form activity finishes once the claim is submitted.
        await(claim::isFinishing);

        JsonObject kept = FleetServer.shared().store.find("reimbursementClaims", "ReimbursementId", "301");
        // Of the two amounts typed, 550 is the one stored as ClaimAmount.
        assertEquals(550.0, kept.get("ClaimAmount").getAsDouble(), 0);
        // The second mode in the list is stored as option "4".
        assertEquals("4", kept.get("TransportModeTypeOption").getAsString());
        // The invoice URL keeps the uploaded file's name at its end.
        assertTrue(kept.getAsJsonObject("HireDetails").get("InvoiceUrl").getAsString().endsWith("taxi-bill.pdf"));

        // Row 0 is token 301, the one the claim was filed on.
        View row = ReimbursementSteps.tokens(home).getChildAt(0);
        assertEquals("Pending With Manager", ((TextView) row.findViewById(R.id.Hg)).getText().toString());
        row.findViewById(R.id.H5).performClick();
        Activity history = SignedInStart.openNext(home);
        assertTrue(history instanceof ReimbursementHistroyActivity);
        // History shows the same stored amount in its double form.
        assertEquals("550.0", ((TextView) history.findViewById(R.id.tv_amount_claim)).getText().toString());
    }

    /** Tokens issued while the list showed empty are listed when the employee comes back to it. */
    @Test
    public void tokensIssuedAfterAnEmptyListShowOnReturn() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        Store store = FleetServer.shared().store;
        // Keeps the employee's tokens so they can be put back after the list has loaded empty.
        List<JsonObject> issued = store.where("reimbursements", "ReimburseEmployeeId", "102");
        store.remove("reimbursements", "ReimburseEmployeeId", "102");
        SignedInStart.tapDrawerItem(home, "Reimbursement");
        View list = fragment((FragmentActivity) home, ReimbursementFragment.class).getView();
        // Waits for the first load to finish empty, which this view becoming visible marks.
        await(() -> list.findViewById(R.id.u9).getVisibility() == View.VISIBLE);

        for (JsonObject token : issued) {
            // A null key column inserts each token unchanged, with its own ids.
            store.insert("reimbursements", null, token);
        }
        // The list has to reload when the screen comes back. If it didn't, it would stay empty and
        // the wait below would fail.
        SignedInStart.returnTo(home);
        RecyclerView tokens = list.findViewById(R.id.Ae);
        await(() -> tokens.getChildCount() == 2);
        // The same view is hidden again once rows are shown.
        assertEquals(View.GONE, list.findViewById(R.id.u9).getVisibility());
    }
}
