package com.bratador.astifleetmanagement.others.services;

import static org.junit.Assert.assertTrue;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import fleetserver.FleetServer;
import fleetserver.TripsGiven;

/** The network time fetch that the app's start schedules (WorkManager) keeps the clock's offset. */
@RunWith(RobolectricTestRunner.class)
public class NtpTimeFetchServiceTest {

    @Test
    public void theStartKeepsHowFarTheTimeServerIsAheadOfTheDevice() throws Exception {
        FleetServer server = TripsGiven.freshServer();
        // the time server's clock stands an hour ahead of the device's
        ZoneId zone = ZoneId.of(server.store.setting("clock").get("zone").getAsString());
        LocalDateTime serverTime = LocalDateTime.now(zone).plusHours(1).withNano(0);
        server.store.setting("clock").addProperty("now", serverTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        long before = System.currentTimeMillis();
        try {
            SignedInStart.await(() -> PreferenceHelper.getInstance().getTimeDifference() > 1_800_000);
            // the offset is the server's time less the device's when the fetch ran
            long fetchedAt = serverTime.atZone(zone).toInstant().toEpochMilli() - PreferenceHelper.getInstance().getTimeDifference();
            assertTrue(fetchedAt > before - 1_000 && fetchedAt < System.currentTimeMillis() + 1_000);
        } finally {
            server.reset();
        }
    }
}
