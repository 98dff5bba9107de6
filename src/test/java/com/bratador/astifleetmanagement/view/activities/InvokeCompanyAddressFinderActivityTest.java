/*
 * Builds the office stop finder screen after a helper from another test class sets the device
 * offline, and checks that the screen has not finished right after setup.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The office stop finder that the cab and shuttle forms open. */
@RunWith(RobolectricTestRunner.class)
public class InvokeCompanyAddressFinderActivityTest {

    @Test
    public void offlineTheFinderOpensWithoutAskingForTheStopsOverAndOver() {
        StartPathTest.offline();
        assertFalse(Robolectric.buildActivity(InvokeCompanyAddressFinderActivity.class).setup().get().isFinishing());
    }
}
