/*
 * Signs in, then restarts so the drawer carries the branch's payment item, and opens payment
 * history from it. The list starts empty. Choosing a start date in the picker reloads the list,
 * and the three totals and the tab filter are then read from the same screen.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Payment history: from the drawer, the payments of the dates chosen are listed with their totals; the drop tab keeps the drops. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryActivityTest {

    @Test
    public void paymentsOfTheDatesAreListed() throws Exception {
        SignedInStart.signIn("arjun", "Arjun@2026");
        // the branch's settings (prepaid cabs on) are kept; the drawer shows their items from the next start
        await(() -> PreferenceHelper.getInstance().getEmpBranchConfig() != null);
        Activity home = SignedInStart.reopen();
        PaymentHistoryActivity history = (PaymentHistoryActivity) SignedInStart.openFromDrawer(home, "Payment History");
        // Before any date is chosen, the empty-state layout is what shows.
        await(() -> history.findViewById(R.id.no_payment_history_layout).isShown());

        history.findViewById(R.id.start_date_et).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 selects the twelfth month.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's date callback and the reload it posts; without
        // this the list would not change.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView payments = history.findViewById(R.id.payment_history_list_view);
        await(() -> payments.isShown() && payments.getChildCount() == 2);
        // The labels read paid, refunded and net paid; the expected values keep net = paid −
        // refund, 300.0 − 150.0 = 150.0.
        assertEquals("₹ 300.0 ₹ 150.0 ₹ 150.0", ((TextView) history.findViewById(R.id.paid_tv)).getText() + " "
                + ((TextView) history.findViewById(R.id.refund_tv)).getText() + " "
                + ((TextView) history.findViewById(R.id.net_paid_tv)).getText());
        ((TabLayout) history.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab indices count from zero, so index 2 is the third tab; it filters the same list down
        // to the one drop-request row.
        await(() -> payments.getChildCount() == 1);
        assertEquals("Drop Request", ((TextView) payments.getChildAt(0).findViewById(R.id.Yh)).getText().toString());
    }
}
