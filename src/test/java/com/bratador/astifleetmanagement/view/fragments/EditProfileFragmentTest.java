/*
 * Checks two paths from the profile page reached through the navigation drawer: opening Help, and
 * picking a home location on a map. Reverse geocoding is served by the DeviceGeocoder shadow,
 * which answers only for places registered with know. In the map test, one camera move lands where
 * no address is known and another lands near the registered place. Saving then stores the address,
 * pincode and latitude in PreferenceHelper. Each test signs in first, and profilePage waits for
 * the page before returning its view.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.DeviceGeocoder;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.AddHomeLocationActivity;
import com.bratador.astifleetmanagement.view.activities.HelpActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The profile page (the drawer's profile): its Help item and its home location on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class EditProfileFragmentTest {

    /**
     * Opens the profile page from the drawer and returns its view once the fragment exists and the
     * tap lock has passed.
     */
    private static View profilePage(NavigationDrawerActivity home) throws InterruptedException {
        home.findViewById(R.id.edit_profile_layout).performClick();
        await(() -> fragment(home, EditProfileFragment.class) != null);
        // a moment on the page: its items take no tap within a second of the last (nor of boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment(home, EditProfileFragment.class).getView();
    }

    @Test
    public void helpOpensTheHelpScreen() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        profilePage(home).findViewById(R.id.l1).performClick();
        // openNext gives the activity started by the tap, here the Help screen; its action bar
        // being set is the check that it came up.
        HelpActivity help = (HelpActivity) SignedInStart.openNext(home);
        assertNotNull(help.getSupportActionBar());
    }

    @Test
    public void homeLocationPickedOnTheMapIsSaved() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        // Fine location is granted up front so the picker does not stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        profilePage(home).findViewById(R.id.g).performClick();
        AddHomeLocationActivity picker = (AddHomeLocationActivity) SignedInStart.openNext(home);
        // Registers an address and pincode for a point; only lookups near it get an answer, so the
        // first camera move below gets none.
        DeviceGeocoder.know("7 Temple Street, Malleswaram, Bengaluru 560003", "560003", 13.0035, 77.5710);
        SupportMapFragment map = (SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.Eb);
        TextView address = picker.findViewById(R.id.T4);

        // a place the geocoder has no address for: none is shown
        map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(13.20, 77.70))));
        // Idling lets the camera-idle handling run, so the empty address is a real result rather
        // than a lookup still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, address.length());

        // This point is 0.0004 degrees from the registered one in each axis, close enough for the
        // geocoder shadow to return its address.
        map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(13.0031, 77.5714))));
        await(() -> address.length() > 0);
        assertEquals("7 Temple Street, Malleswaram, Bengaluru 560003", address.getText().toString());
        picker.findViewById(R.id.Dc).performClick();
        assertTrue(picker.isFinishing());
        PreferenceHelper kept = PreferenceHelper.getInstance();
        assertEquals("7 Temple Street, Malleswaram, Bengaluru 560003", kept.getHome_Address());
        assertEquals("560003", kept.getHome_Pincode());
        // The saved latitude is 13.0031, the map centre, not the geocoder's 13.0035, so the
        // coordinates come from the camera position and the address from the lookup.
        assertEquals("13.0031", kept.getHome_Lat());
    }
}
