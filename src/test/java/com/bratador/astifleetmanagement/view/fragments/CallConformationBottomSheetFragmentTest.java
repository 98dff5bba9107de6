package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Call driver: the running trip's call button asks to confirm a call to its driver; confirmed, the
 * phone dials the call centre with the code of the trip (call type, trip type, trip id), which
 * connects the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class CallConformationBottomSheetFragmentTest {

    @Test
    public void confirmedCallDialsTheCallCentreForThisTrip() throws Exception {
        FragmentActivity home = (FragmentActivity) TripJobs.homeWithRunningTrip();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SignedInStart.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.H6).performClick();
        SignedInStart.await(() -> SignedInStart.fragment(home, CallConformationBottomSheetFragment.class) != null
                && SignedInStart.fragment(home, CallConformationBottomSheetFragment.class).getView() != null);
        View sheet = SignedInStart.fragment(home, CallConformationBottomSheetFragment.class).getView();
        assertTrue(SignedInStart.texts(sheet).contains("Do you want to place this call?\n\nRavi Kumar"));
        sheet.findViewById(R.id.n6).performClick();
        Intent dialed = SignedInStart.next(home);
        assertEquals(Intent.ACTION_CALL, dialed.getAction());
        // the running trip's id, ten digits (trips are numbered as planned: tomorrow's may come first)
        assertEquals("tel", dialed.getData().getScheme());
        assertEquals(String.format("+910000000000,3,222%010d#", PreferenceHelper.getInstance().getRunningTripId()), dialed.getData().getSchemeSpecificPart());
    }
}
