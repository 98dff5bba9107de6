/*
 * Hosts the image picker as a full-screen activity and returns the picked files to whoever started
 * it. onCreate sets the layout and screen setup, then places the picker in
 * camera_gallery_container with the shared default picture options. On a successful pick, the file
 * list goes into the result intent under "fileData" and the activity finishes with RESULT_OK. Any
 * other status only logs and leaves the picker open.
 */
package com.truizlop.fabreveallayout.imagepicker.pixactivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.truizlop.fabreveallayout.R;
import com.truizlop.fabreveallayout.imagepicker.helpers.PixEventCallback;
import com.truizlop.fabreveallayout.imagepicker.helpers.SystemUiHelper;
import com.truizlop.fabreveallayout.imagepicker.helpers.UsabilityHelperKt;
import com.truizlop.fabreveallayout.imagepicker.models.Options;
import com.truizlop.fabreveallayout.imagepicker.utility.PreferenceClass;

import java.util.ArrayList;

public class CameraGalleryActivity extends AppCompatActivity {
    /**
     * getClass makes a subclass log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the picker is added, so that the container id resolves to a view
        // in this layout.
        setContentView(R.layout.activity_camera_gallery);

        new SystemUiHelper().setupScreen(this);

        showCameraGalleryContainer();
    }

    private void showCameraGalleryContainer() {
        Options pictureOptions = PreferenceClass.defaultPictureOptions;

        UsabilityHelperKt.addPixToActivity(this, R.id.camera_gallery_container, pictureOptions,
                results -> {
                    if (PixEventCallback.Status.SUCCESS == results.getStatus()) {
                        Intent result = new Intent();
                        // These flags pass read and write access for the returned content URIs on
                        // to the activity that receives the result.
                        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        result.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The data is copied into an ArrayList because putParcelableArrayListExtra
                        // accepts only that type.
                        result.putParcelableArrayListExtra("fileData", new ArrayList<>(results.getData()));
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        Log.d(TAG, "not selected images");
                    }

                    // The callback implements a function type that expects a return value; nothing
                    // meaningful is passed back.
                    return null;
                });
    }

}
