package com.bratador.astifleetmanagement;

import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AFMPolicyActivityTest {

    /**
     * The login screen's policy link opens the privacy policy page under the screen's own title;
     * a mail link in the page goes to a mail app; back closes it.
     */
    @Test
    public void policyOpensFromTheLoginScreen() throws Exception {
        FreshDevice.reset();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.afm_policy_tv).performClick();
        AFMPolicyActivity policy = (AFMPolicyActivity) SignedInStart.openNext(login);
        assertTrue(texts(policy.getWindow().getDecorView()).contains("Privacy Policy"));
        WebView page = policy.findViewById(R.id.policy_web_view);
        assertEquals(policy.getString(R.string.policy_url), shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:transport@company.example");
        Intent mail = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:transport@company.example", mail.getDataString());

        policy.findViewById(R.id.back_button).performClick();
        assertTrue(policy.isFinishing());
    }
}
