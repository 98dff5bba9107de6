package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The office stop finder that the cab and shuttle forms open. */
@RunWith(RobolectricTestRunner.class)
public class InvokeCompanyAddressFinderActivityTest {

    @Test
    public void offlineTheFinderOpensWithoutAskingForTheStopsOverAndOver() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Robolectric.buildActivity(InvokeCompanyAddressFinderActivity.class).setup().get().isFinishing());
    }
}
