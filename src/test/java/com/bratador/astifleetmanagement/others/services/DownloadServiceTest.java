package com.bratador.astifleetmanagement.others.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import fleetserver.FleetServer;
import fleetserver.Store;

/** A query's attachment, tapped in the query history, is downloaded by DownloadService into Downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void theAttachmentTheServerServesIsSavedInDownloads() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        FleetServer server = FleetServer.shared();
        // a query Arjun raised with a receipt attached, as the server keeps them
        byte[] receipt = "Cab receipt 17-12-2026: Rs 420".getBytes(StandardCharsets.UTF_8);
        JsonObject file = new JsonObject();
        file.addProperty("Name", "receipt.txt");
        file.addProperty("Type", "text/plain");
        file.addProperty("OwnerId", "102");
        file.addProperty("Data", Base64.getEncoder().encodeToString(receipt));
        server.store.insert("files", "FileId", file);
        JsonObject query = new JsonObject();
        query.addProperty("EmployeeId", "102");
        query.addProperty("RequestType", "3");
        query.addProperty("RequestMessage", "Charged twice for the cab");
        query.addProperty("Attachments", "[\"http://127.0.0.1:" + server.httpPort() + "/api/Files/"
                + Store.text(file, "FileId") + "/receipt.txt\"]");
        query.addProperty("RaisedOn", "17-12-2026 09:30:00");
        server.store.insert("requests", "RequestId", query);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        SignedInStart.tapDrawerItem(home, "Help").findViewById(R.id.c1).performClick();
        Activity history = SignedInStart.openNext(home);
        ListView queries = history.findViewById(R.id.query_history_list);
        SignedInStart.await(() -> queries.getChildCount() == 1);
        queries.getChildAt(0).findViewById(R.id.ga).performClick();
        // Android starts the service the app asked for
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        SignedInStart.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Download complete", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "receipt.txt");
        assertArrayEquals(receipt, Files.readAllBytes(saved.toPath()));
    }
}
