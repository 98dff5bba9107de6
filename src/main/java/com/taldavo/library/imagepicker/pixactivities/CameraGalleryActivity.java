package com.taldavo.library.imagepicker.pixactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.taldavo.library.R;
import com.taldavo.library.imagepicker.helpers.PixEventCallback;
import com.taldavo.library.imagepicker.helpers.SystemUiHelper;
import com.taldavo.library.imagepicker.helpers.UsabilityHelperKt;
import com.taldavo.library.imagepicker.models.Options;
import com.taldavo.library.imagepicker.utility.PreferenceClass;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity class for selecting media from camera or gallery.
 */
public class CameraGalleryActivity extends AppCompatActivity {

    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Called when the activity is starting.
     * @param savedInstanceState If the activity is being re-initialized after previously
     *  being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);

        new SystemUiHelper().apply(this);
        // This runs after setContentView so that the view R.id.g passed to openPix already exists
        // in the inflated layout.
        showCameraGalleryContainer();
    }

    /**
     * Shows the media selection container for camera or gallery.
     */
    private void showCameraGalleryContainer() {
        // The static field is read once here. Assigning it a new object later does not change the
        // options this picker was opened with.
        Options options = PreferenceClass.options;

        UsabilityHelperKt.openPix(this, R.id.g, options, new Function1<PixEventCallback.Results, Unit>() {
            @Override
            public Unit invoke(PixEventCallback.Results results) {
                if (PixEventCallback.Status.SUCCESS == results.getStatus()) {
                    Intent intent = new Intent();
                    // The grant flags let the caller receiving the result read and write the
                    // returned content URIs.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The files are copied into an ArrayList because putParcelableArrayListExtra
                    // requires one. The caller reads them under the key fileData.
                    intent.putParcelableArrayListExtra("fileData", new ArrayList<>(results.getFiles()));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On any status other than SUCCESS, no result is set and the activity stays
                    // open.
                    Log.d(TAG, "not selected images");
                }
                // Java code implementing Function1 must return a value, and null is returned here
                // for Unit.
                return null;
            }
        });
    }
}
