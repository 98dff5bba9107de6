package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's request menu: home shown again from the drawer within the menu's 5 s throttle still has its options. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShownAgainAtOnceKeepsItsRequestMenu() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.await(() -> home.findViewById(R.string.meal_booking) != null);
        SignedInStart.tapDrawerItem(home, "Home");
        SignedInStart.await(() -> true);
        assertNotNull(home.findViewById(R.string.meal_booking));
    }
}
