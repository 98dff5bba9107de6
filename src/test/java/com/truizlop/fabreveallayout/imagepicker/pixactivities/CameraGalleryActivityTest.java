/*
 * Swaps the device's media provider for one that returns a single image row, grants the camera and
 * media permissions, opens CameraGalleryActivity, and taps the first item of its recent strip. The
 * test then checks that the activity finishes with RESULT_OK and a "fileData" list holding exactly
 * that item's content URI.
 */
package com.truizlop.fabreveallayout.imagepicker.pixactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.DeviceMediaStore;
import com.truizlop.fabreveallayout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The picker opened by CameraGalleryActivity hands a tapped photo back as the activity's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraGalleryActivityTest {

    /** The device's media store, holding one photo. */
    public static class OnePhotoMediaStore extends DeviceMediaStore {
        /**
         * Ignores the URI, selection, arguments and order, and returns one row built against the
         * caller's own projection. The three values must match the column count the activity asks
         * for, or MatrixCursor.addRow throws an IllegalArgumentException.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{42L, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1_700_000_000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG, whatever it points to.
            return "image/jpeg";
        }
    }

    @Test
    public void tappedPhotoIsTheResult() {
        // Registering under MediaStore.AUTHORITY sends the activity's media queries to
        // OnePhotoMediaStore.
        Robolectric.setupContentProvider(OnePhotoMediaStore.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front keeps the activity from stopping to ask for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);

        ActivityController<CameraGalleryActivity> controller = Robolectric.buildActivity(CameraGalleryActivity.class);
        // The theme must be set on the unstarted activity, before setup runs onCreate, because
        // Material components refuse to inflate under a theme that is not a MaterialComponents
        // one.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        CameraGalleryActivity activity = controller.setup().get();
        // Lets the media load and the list binding queued on the main looper finish before the
        // strip is read.
        ShadowLooper.idleMainLooper();

        RecyclerView recent = activity.findViewById(R.id.instantRecyclerView);
        // With a single row, child 0 is the photo with id 42.
        recent.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Uri> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("fileData", Uri.class);
        assertEquals(List.of(Uri.parse("content://media/external/file/42")), picked);
    }
}
