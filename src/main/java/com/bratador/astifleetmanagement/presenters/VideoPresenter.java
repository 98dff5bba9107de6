/*
 * Makes sure a dashboard video file exists in the app's external files directory, downloading it
 * once when it is absent. scheduleDownload posts the check to the main looper.
 * downloadVideoIfMissing queues a Volley GET only when the file is missing. The bytes from the
 * response are written to the file, and a download error is only logged.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.InputStreamVolleyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPresenter {

    private synchronized void deleteFile(File videoFile) {
        if (videoFile.exists()) {
            if (videoFile.delete()) {
                System.out.println("File deleted successfully");
            } else {
                System.out.println("Failed to delete the file");
            }
        }
    }

    // Method to get the expected file path
    public static File getVideoFile(Context context) {
        // getExternalFilesDir(null) gives the app-specific external directory, so the path is the
        // same on every call for a given context.
        File videoFile = new File(context.getExternalFilesDir(null), "DASH_BOARD_VIDEO.mp4");
        Log.d("VideoAdActivity", "Checking file path: " + videoFile.getAbsolutePath());
        return videoFile;
    }

    // Method to check if the video file exists
    public static boolean videoFileExists(File videoFile) {
        Log.d("VideoAdActivity", "Checking existence of video file: " + videoFile.getAbsolutePath());
        return videoFile.exists();
    }

    // Method to save video file
    private static void saveVideoFile(final File videoFile, final byte[] data) {
        // Try-with-resources closes the stream whether or not the write succeeds.
        try (FileOutputStream fos = new FileOutputStream(videoFile)) {
            fos.write(data);
            Log.d("VideoAdActivity", "Video file downloaded successfully");
        } catch (IOException e) {
            Log.e("VideoAdActivity", "Error saving video file", e);
            // Removes a partly written file, so that the next existence check does not treat it as
            // a complete video and the download is tried again.
            videoFile.delete();
        }
    }

    // Method to log download error
    private static void logDownloadError(final VolleyError error) {
        Log.e("VideoAdActivity", "Error downloading video file", error);
    }

    private void downloadVideoIfMissing(final Context cntx) {
        try {
            File videoFile = getVideoFile(cntx);
            if (!videoFileExists(videoFile)) {
                Log.d("VideoAdActivity", "Downloading video from: " + "https://drive.google.com/uc?export=download&id=1g65P8zBjbFLeVDfSOUSByxZG3IJJbvnx");
                deleteFile(videoFile);
                InputStreamVolleyRequest inputStreamVolleyRequest = new InputStreamVolleyRequest(
                        Request.Method.GET,
                        "https://drive.google.com/uc?export=download&id=1g65P8zBjbFLeVDfSOUSByxZG3IJJbvnx",
                        response -> saveVideoFile(videoFile, (byte[]) response),
                        VideoPresenter::logDownloadError,
                        null);
                // The request runs on the shared application queue, so the response lambda runs
                // later and the saved file appears only after this method returns.
                ApplicationController.getRequestQueue().add(inputStreamVolleyRequest);
            }
        } catch (Exception ex) {
            // Any exception while building or queuing the request is logged and swallowed, and no
            // file is created.
            LoggerManager.getInstance().logException(ex);
        }
    }

    public void scheduleDownload(final Context cntx) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The check and the queuing run on the main thread even when scheduleDownload is called
        // from another thread.
        handler.post(new Runnable() {
            public void run() {
                downloadVideoIfMissing(cntx);
            }
        });
    }

}
