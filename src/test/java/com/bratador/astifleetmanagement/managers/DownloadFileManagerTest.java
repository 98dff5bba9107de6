/*
 * Checks, under Robolectric, where DownloadFileManager's downloadSingleFile puts a file: the test
 * takes the first request handed to the shadowed DownloadManager and compares the parent folder of
 * its destination with a subfolder of the app's external Downloads directory.
 */
package com.bratador.astifleetmanagement.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Downloads that DownloadFileManager queues with the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileManagerTest {

    @Test
    public void aDownloadIsSavedInTheAppFolderInsideDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadFileManager.getDownloadFileManager(app).downloadSingleFile("http://127.0.0.1/api/Files/5/report.pdf");

        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        File saved = new File(shadowOf(request).getDestination().getPath());
        // Only the parent folder is compared, so the file name taken from the URL is not checked
        // here.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AFM Employee/Camera"), saved.getParentFile());
    }
}
