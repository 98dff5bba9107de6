package com.bratador.astifleetmanagement;

import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AFMPolicyActivityTest {

    /** A new device's login screen, its policy link tapped: the policy page it opens. */
    private static AFMPolicyActivity openPolicy() throws Exception {
        FreshDevice.reset();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.afm_policy_tv).performClick();
        return (AFMPolicyActivity) SignedInStart.openNext(login);
    }

    /**
     * The login screen's policy link opens the privacy policy page under the screen's own title;
     * a mail link in the page goes to a mail app; back closes it.
     */
    @Test
    public void policyOpensFromTheLoginScreen() throws Exception {
        AFMPolicyActivity policy = openPolicy();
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

    /**
     * Offline, the policy page fails again on each reload: it is reloaded once, not on every
     * failure. A phone link on a device with no phone app leaves the page open.
     */
    @Test
    public void aFailingPolicyPageNeitherLoopsNorCrashes() throws Exception {
        AFMPolicyActivity policy = openPolicy();
        WebView page = policy.findViewById(R.id.policy_web_view);
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(policy.getString(R.string.policy_url)); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        };
        for (int i = 0; i < 3; i++) {
            client.onReceivedError(page, request, offline);
        }
        assertEquals(1, shadowOf(page).getReloadInvocations());

        shadowOf(policy.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, "tel:+911234567890");
        assertFalse(policy.isFinishing());
    }
}
