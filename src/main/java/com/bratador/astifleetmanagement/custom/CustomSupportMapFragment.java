/*
 * Map fragment that sets up the Maps SDK with the latest renderer and requests the map
 * asynchronously in onCreate. When the map is ready, onMapSetup posts applyMapSettings to the UI
 * thread, provided the activity is still alive. applyMapSettings frames the camera on a fixed
 * latitude/longitude box and creates the cluster manager. It then passes the map to any registered
 * callback and applies a night style when the device is in night mode. Failures inside these steps
 * are either ignored or reported to LoggerManager, so the rest of the setup still runs.
 */
package com.bratador.astifleetmanagement.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.managers.ClusterMarkerManager;

/**
 * CustomSupportMapFragment
 * Extends the Support Map Fragment can be used to manage the map related operations
 * Here the cluster manager will be used
 */

public class CustomSupportMapFragment extends SupportMapFragment {
    /**
     * Renderer callback required by MapsInitializer.initialize; it does nothing with the chosen
     * renderer.
     */
    private static void onMapsInitialized(MapsInitializer.Renderer renderer) {
    }

    private void onMapSetup(GoogleMap googleMap) {
        scheduleCameraSetup(googleMap);
    }

    private void applyMapSettings(GoogleMap googleMap) {
        try {
            LatLngBounds indiaBounds = new LatLngBounds(
                    new LatLng(7.7980, 68.14712),     // Southwest
                    new LatLng(37.0900, 97.3446600)   // Northeast
            );
            // Fallback update that uses only a padding of 1500 px; it is used when the view has no
            // size yet.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(indiaBounds, 1500);
            try {
                if (getView() != null) {
                    int width = getView().getWidth();
                    int height = getView().getHeight();
                    if (width > 0 && height > 0) {
                        // With a view size, the padding scales with the width: for a width of 1080
                        // px the padding is 162 px, and the box is fitted into 1080 by height.
                        int paddingPx = (int) (width * 0.15); // 15% padding relative to view width
                        cu = CameraUpdateFactory.newLatLngBounds(indiaBounds, width, height, paddingPx);
                    }
                }
                googleMap.moveCamera(cu);
                // This step sits in the same try as moveCamera, so if the camera move throws, the
                // cluster manager is not created.
                clusterManager = ClusterMarkerManager.newInstance();
                clusterManager.setup(getContext(), googleMap);
            } catch (Exception ignored) {
            }
            // This runs outside the inner try, so the callback receives the map even if the camera
            // or cluster setup failed. It fires only if setOnMapReadyCallback was called before
            // this point.
            if (onMapReadyCallback != null) onMapReadyCallback.onMapReady(googleMap);
            // Apply dark style if system is in night mode
            int nightModeFlags =
                    getContext().getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            // The mask keeps only the night bits of uiMode; the default style is left in place
            // when night mode is off or undefined.
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                try {
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.night_map_style));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }

    public static CustomSupportMapFragment newInstance() {
        return new CustomSupportMapFragment();
    }

    private void scheduleCameraSetup(GoogleMap googleMap) {
        // Skips setup when the fragment is detached or its activity is finishing, so no camera or
        // style work is done then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> applyMapSettings(googleMap));
        }
    }

    private ClusterMarkerManager clusterManager;
    private OnMapReadyCallback onMapReadyCallback;

    public void setOnMapReadyCallback(OnMapReadyCallback callback) {
        this.onMapReadyCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialisation is requested before getMapAsync, and the map result is routed through
        // onMapSetup.
        MapsInitializer.initialize(getContext(), MapsInitializer.Renderer.LATEST, renderer -> CustomSupportMapFragment.onMapsInitialized(renderer));
        CustomSupportMapFragment.this.getMapAsync(googleMap -> onMapSetup(googleMap));
    }
}
