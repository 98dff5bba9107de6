/*
 * Checks the call-address settings screen. A helper fills both fields and taps save. One test
 * reads the saved values back through PtoPCallBuilder; the other checks that a blank field keeps
 * the screen open with a toast and leaves the builder unchanged.
 */
package com.elsafen.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Configure call URLs: the two addresses go into PtoPCallBuilder's encrypted preferences. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureUrlsActivityTest {

    private ConfigureUrlsActivity fill(String mediaUrl, String serverUrl) {
        ConfigureUrlsActivity activity = Robolectric.buildActivity(ConfigureUrlsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.first_url_input)).setText(mediaUrl);
        ((EditText) activity.findViewById(R.id.second_url_input)).setText(serverUrl);
        activity.findViewById(R.id.save_button).performClick();
        return activity;
    }

    @Test
    public void bothUrlsAreSavedForTheCalls() {
        ConfigureUrlsActivity activity = fill("wss://media.test/", "https://tokens.test/");

        // The screen finishing is the sign that the save was accepted.
        assertTrue(activity.isFinishing());
        PtoPCallBuilder call = PtoPCallBuilder.Companion.getOrCreate(activity);
        assertEquals("wss://media.test/", call.getLiveKitUrl());
        assertEquals("https://tokens.test/", call.getServerUrl());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // The builder is fetched before the refused save so that the last assertion has something
        // to compare against.
        PtoPCallBuilder before = PtoPCallBuilder.Companion.getOrCreate(org.robolectric.RuntimeEnvironment.getApplication());
        ConfigureUrlsActivity activity = fill("wss://other.test/", "");

        assertFalse(activity.isFinishing());
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // The builder held after the refused save must equal the one fetched before it.
        assertEquals(before, PtoPCallBuilder.Companion.getInstanceOrLog());
    }
}
