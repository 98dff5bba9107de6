/*
 * Checks that tapping a query's attachments in Help's query history ends with each served file
 * saved in the public Downloads folder. download() keeps a query row on the shared FleetServer,
 * walks the Help screens to its history row, and starts DownloadService with the intent the tap
 * recorded, since Robolectric only records service starts and never runs them. keptReceipt()
 * uploads the receipt to the server's files table first, so its link can be fetched. The third
 * test starts the service directly with an Android 9 version and then checks the viewer intent it
 * launches. saved() gives the path every test reads back from.
 */
package com.bratador.astifleetmanagement.others.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bratador.astifleetmanagement.DeviceMediaStore;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import fleetserver.FleetServer;
import fleetserver.Store;

/** A query's attachments, tapped in the query history, are downloaded by DownloadService into Downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Known bytes that each test expects back from the saved file, or through the content URI,
     * byte for byte.
     */
    private final byte[] receipt = "Cab receipt 17-12-2026: Rs 420".getBytes(StandardCharsets.UTF_8);

    @Test
    public void theAttachmentTheServerServesIsSavedInDownloads() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        NotificationManager notifications = download(home, "[\"" + keptReceipt() + "\"]");
        // Only the first notification is checked, because download() returns as soon as any
        // notification exists.
        assertEquals("Download complete", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertArrayEquals(receipt, Files.readAllBytes(saved("receipt.txt").toPath()));
    }

    @Test
    public void aLinkTheServerNoLongerServesIsSkippedAndTheNextOneSaved() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // Points at file id 999, which this test never inserts, so the download of this link fails
        // and the service must go on to the next link.
        String gone = "http://127.0.0.1:" + FleetServer.shared().httpPort() + "/api/Files/999/ticket.pdf";
        download(home, "[\"" + gone + "\", \"" + keptReceipt() + "\"]");
        // No ticket.pdf may be left behind, not even an empty file.
        assertFalse(saved("ticket.pdf").exists());
        assertArrayEquals(receipt, Files.readAllBytes(saved("receipt.txt").toPath()));
    }

    /** Before Android Q the file is written to Downloads itself; the viewer gets a content URI, as Android 7 on needs. */
    @Test
    public void beforeAndroidQTheSavedFileOpensThroughTheFileProvider() throws Exception {
        // an Android 9 device (Robolectric restores the version after the test), its Downloads
        // folder in its shared storage, as on a device
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // Points the shadow's external storage at the parent of the Downloads directory, so that
        // Downloads resolves inside it as it would on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Application app = RuntimeEnvironment.getApplication();
        // The links go as a String array under "fileUrls", here a single kept receipt.
        Intent start = new Intent(app, DownloadService.class).putExtra("fileUrls", new String[]{keptReceipt()});
        // startCommand(0, 1) passes no flags and start id 1; the service must be created before
        // the command is delivered.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The download runs off the main thread, so the test waits until the service has recorded
        // an activity start, which is the viewer.
        SignedInStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("content", opened.getData().getScheme());
        // Reading through the content resolver proves that the URI resolves to the saved bytes,
        // not just that it has the right scheme.
        try (InputStream in = app.getContentResolver().openInputStream(opened.getData())) {
            assertArrayEquals(receipt, in.readAllBytes());
        }
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** The receipt's link, as the server keeps an uploaded file. */
    private String keptReceipt() throws Exception {
        FleetServer server = FleetServer.shared();
        JsonObject file = new JsonObject();
        file.addProperty("Name", "receipt.txt");
        file.addProperty("Type", "text/plain");
        file.addProperty("OwnerId", "102");
        // The server keeps the file's contents Base64-encoded in the row's Data field.
        file.addProperty("Data", Base64.getEncoder().encodeToString(receipt));
        server.store.insert("files", "FileId", file);
        return "http://127.0.0.1:" + server.httpPort() + "/api/Files/" + Store.text(file, "FileId") + "/receipt.txt";
    }

    /**
     * A query Arjun raised with these attachments; from Help's query history, its attachments are
     * tapped. Returns once the download's notification is shown.
     */
    private NotificationManager download(Activity home, String attachments) throws Exception {
        // The query belongs to employee 102, the signed-in employee; only its Attachments value
        // changes between tests.
        JsonObject query = new JsonObject();
        query.addProperty("EmployeeId", "102");
        query.addProperty("RequestType", "3");
        query.addProperty("RequestMessage", "Charged twice for the cab");
        query.addProperty("Attachments", attachments);
        query.addProperty("RaisedOn", "17-12-2026 09:30:00");
        FleetServer.shared().store.insert("requests", "RequestId", query);
        // Registers DeviceMediaStore under the MediaStore authority, so that saves going through
        // MediaStore have a provider to write to.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        SignedInStart.tapDrawerItem(home, "Help").findViewById(R.id.c1).performClick();
        Activity history = SignedInStart.openNext(home);
        ListView queries = history.findViewById(R.id.query_history_list);
        // Waits for the history list to show the single query just inserted before tapping its
        // row.
        SignedInStart.await(() -> queries.getChildCount() == 1);
        queries.getChildAt(0).findViewById(R.id.ga).performClick();
        // Android starts the service the app asked for
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The download finishes off the main thread, so the helper waits until at least one
        // notification is posted.
        SignedInStart.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return notifications;
    }
}
