/*
 * Drives the signed-in employee's emergency contacts form through adding two numbers, verifying
 * the first with the code read from the server's outbox, being refused a third, and deleting the
 * second through the confirmation dialog. The store is then read back to check that one verified
 * row remains. The add and enter helpers both act on the latest dialog, so each must run right
 * after the click that opens it.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Emergency contacts: two added (one verified with the OTP texted to it), a third refused, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ManageEmergencyContactsFragmentTest {

    @Test
    public void addTwoVerifyOneDeleteOne() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        Store store = FleetServer.shared().store;
        // Clearing employee 102's rows first makes the child counts awaited below start from zero.
        // The same id is read back at the end.
        store.remove("emergencyContacts", "EmployeeId", "102");
        View screen = CabSteps.profileForm(home, R.id.d9, ManageEmergencyContactsFragment.class);
        ListView contacts = screen.findViewById(R.id.e9);
        await(() -> screen.findViewById(R.id.Lc).isShown());

        add(screen, "9811122233");
        await(() -> contacts.getChildCount() == 1);
        contacts.getChildAt(0).findViewById(R.id.Ij).performClick();
        List<JsonObject> outbox = store.table("outbox");
        // The greedy leading pattern keeps the last standalone six-digit group of the newest
        // outbox message, so "Code 482913 sent" yields "482913". Text with no such group is
        // entered whole.
        enter(Store.text(outbox.get(outbox.size() - 1), "Text").replaceAll(".*\\b(\\d{6})\\b.*", "$1"));
        await(() -> "Verified".contentEquals(((TextView) contacts.getChildAt(0).findViewById(R.id.Za)).getText()));
        add(screen, "9811122244");
        await(() -> contacts.getChildCount() == 2);
        screen.findViewById(R.id.J4).performClick();
        // No dialog is filled here, because at two contacts the click only shows this toast.
        assertEquals("You can add Max. 2 Emergency contacts.", ShadowToast.getTextOfLatestToast());

        // The second row is the unverified number, so the verified first row is the one that must
        // survive.
        contacts.getChildAt(1).findViewById(R.id.R7).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null);
        SignedInStart.await(() -> true);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment"))
                .getView().findViewById(R.id.m6).performClick();
        await(() -> contacts.getChildCount() == 1);
        List<JsonObject> kept = store.where("emergencyContacts", "EmployeeId", "102");
        // IsVerified reads "1" for the number verified above.
        assertEquals("9811122233 1", Store.text(kept.get(0), "EmergencyNumber") + " " + Store.text(kept.get(0), "IsVerified"));
        assertEquals(1, kept.size());
    }

    private static void add(View screen, String number) {
        screen.findViewById(R.id.J4).performClick();
        enter(number);
    }

    /** Types into the open dialog's field and presses its button. */
    private static void enter(String text) {
        // Takes whichever dialog opened last, so calling this without a fresh dialog types into an
        // older one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.c9)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
