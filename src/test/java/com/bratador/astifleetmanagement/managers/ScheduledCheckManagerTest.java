package com.bratador.astifleetmanagement.managers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import fleetserver.FleetServer;

/** Scheduled trip refresh: the home's schedule check, a WorkManager job, fetches the trips again. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledCheckManagerTest {

    @Test
    public void fiveMinutesOnTheCheckShowsACabTheManagerApprovedMeanwhile() throws Exception {
        Activity drawer = SignedInStart.signIn("arjun", "Arjun@2026");
        String before = SignedInStart.texts(drawer.getWindow().getDecorView());
        // meanwhile the manager approves a cab for today's general shift (today in India: the app asks from the office's date)
        String today = LocalDate.now(ZoneId.of("Asia/Kolkata")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        JsonObject request = new JsonObject();
        request.addProperty("EmployeeId", 102);
        request.addProperty("EmployeeName", "Arjun Rao");
        request.addProperty("ShiftId", 41);
        request.addProperty("ShiftName", "General");
        request.addProperty("ShiftTime", "09:00:00-18:00:00");
        request.addProperty("RequestType", "1");
        request.addProperty("Direction", "2");
        request.addProperty("StartDate", today);
        request.addProperty("EndDate", today);
        request.add("RequestDays", new JsonArray());
        request.addProperty("Status", "Approved");
        FleetServer.shared().store.insert("cabRequests", "RequestId", request);

        // five minutes on, the check's work request is due and its worker runs
        for (int i = 0; i < 100 && !SignedInStart.texts(drawer.getWindow().getDecorView()).contains("Approved"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(50);
        }
        String after = SignedInStart.texts(drawer.getWindow().getDecorView());
        assertTrue(before.contains("No upcoming trips"));
        assertTrue(after.contains("Upcoming Trips") && after.contains("Approved"));
    }
}
