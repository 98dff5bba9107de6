/*
 * Saves a password through one MyPreference, reads it back through a second instance, and scans
 * every file in the app's shared_prefs folder to make sure none contains the password as plain
 * text.
 */
package com.bratador.astifleetmanagement.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** What MyPreference keeps in the app's preference files. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferenceTest {

    @Test
    public void theSavedPasswordIsReadBackAndNoFileHoldsItInPlainText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new MyPreference(app).setPassword("Arjun@2026");

        assertEquals("Arjun@2026", new MyPreference(app).getPassword());
        for (File file : new File(app.getDataDir(), "shared_prefs").listFiles()) {
            // The file name is the assertion message, so a failing run names the file that holds
            // the text.
            assertFalse(file.getName(), Files.readString(file.toPath()).contains("Arjun@2026"));
        }
    }
}
