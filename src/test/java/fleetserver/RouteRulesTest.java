/*
 * Tests the cab, trip, shuttle and account routes against the shared FleetServer. setUp resets the
 * server and opens sessions for employees 102 and 101 straight through server.sessions, so tests
 * hold tokens without going through sign-in. post builds a form from name and value pairs and
 * encrypts it as the app does, while postJson and get send plain requests. day turns an offset
 * from today into the server's date text, so the requests keep their place relative to the real
 * date. Some tests clear the employee's ReportTo first so requests become live without a manager's
 * approval.
 */
package fleetserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratador.astifleetmanagement.others.utils.CryptLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;

/** The rules of the cab, trip, shuttle and account routes that the app's jobs rest on. */
public class RouteRulesTest {

    private FleetServer server;
    private String arjun;
    private String meera;

    @Before
    public void setUp() throws Exception {
        server = FleetServer.shared();
        server.reset();
        // start returns a session record, and its AccessToken field is the token later requests
        // send.
        arjun = Store.text(server.sessions.start("102"), "AccessToken");
        meera = Store.text(server.sessions.start("101"), "AccessToken");
    }

    /** A form sealed as the app's HttpRequester1 seals it; the reply opened the same way. */
    private JsonObject post(String path, String token, String... form) throws Exception {
        // Arguments alternate between name and value; an odd count throws
        // ArrayIndexOutOfBoundsException. Only the values are URL-encoded, so ("Reason", " ")
        // becomes "Reason=+&".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        String key = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
        String reply = send(HttpRequest.newBuilder(uri(path)).header("Token", token).header("X-Iscustomsecure-Header", "true")
                .POST(HttpRequest.BodyPublishers.ofString(new CryptLib().encrypt(body.toString(), key, "YOUR_16_CHAR_IV_"))));
        return JsonParser.parseString(new CryptLib().decrypt(reply, key, "YOUR_16_CHAR_IV_")).getAsJsonObject();
    }

    private JsonElement postJson(String path, String token, String json) throws Exception {
        return JsonParser.parseString(send(HttpRequest.newBuilder(uri(path)).header("Token", token)
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json))));
    }

    private JsonElement get(String path, String token) throws Exception {
        return JsonParser.parseString(send(HttpRequest.newBuilder(uri(path)).header("Token", token).GET()));
    }

    private String send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private URI uri(String path) {
        return URI.create("http://127.0.0.1:" + server.httpPort() + "/api/" + path);
    }

    /**
     * day(0) is today, and negative offsets are past days.
     */
    private static String day(int fromToday) {
        return Days.format(LocalDate.now().plusDays(fromToday));
    }

    /** Arjun's pickup request for the days given, as CabRequestV3 sends it. */
    private JsonObject requestCab(int from, int to) throws Exception {
        // Only the start and end days vary; the shift, direction, places and an empty RequestDays
        // list stay fixed.
        return postJson("CabRequestV3", arjun, "{\"EmployeeId\":\"102\",\"RequestType\":\"1\",\"ShiftId\":\"41\",\"StartDate\":\""
                + day(from) + "\",\"EndDate\":\"" + day(to) + "\",\"direction\":\"2\",\"PickupLatitude\":\"12.9352\","
                + "\"PickupLongitude\":\"77.6245\",\"DropLatitude\":\"12.9259\",\"DropLongitude\":\"77.6768\","
                + "\"PickupAddress\":\"Koramangala 5th Block\",\"DropAddress\":\"Tech Park Gate 1\",\"DropAlso\":\"false\","
                + "\"RequestDays\":[]}").getAsJsonObject();
    }

    @Test
    public void cabRequestWaitsForTheManagerIsListedOnceApprovedAndGoesWhenCancelled() throws Exception {
        assertTrue(requestCab(3, 7).get("Success").getAsBoolean());
        JsonArray pending = get("PendingCabRequest/102", arjun).getAsJsonObject().getAsJsonArray("res_Obj");
        assertEquals(1, pending.size());
        // Until the manager acts, the request is listed as pending and the live list is empty.
        assertEquals(0, get("CabRequest/102", arjun).getAsJsonArray().size());
        String id = pending.get(0).getAsJsonObject().get("RequestId").getAsString();
        // In the manager's view, the request's id appears as CorrespondingId.
        assertEquals(id, get("PendingRequestsForManager/101", meera).getAsJsonObject().getAsJsonObject("res_Obj")
                .getAsJsonArray("CabRequest").get(0).getAsJsonObject().get("CorrespondingId").getAsString());

        // ActionType 1 approves, after which the request is live and a CABREQAPPROVE notification
        // is stored for employee 102.
        assertTrue(post("ApproveOrRejectPendingRequest", meera, "RequestId", id, "ManagerId", "101", "RequestType", "1",
                "ActionType", "1").get("Success").getAsBoolean());
        assertEquals(id, get("CabRequest/102", arjun).getAsJsonArray().get(0).getAsJsonObject().get("RequestId").getAsString());
        assertEquals("CABREQAPPROVE", Store.text(server.store.where("notifications", "EmployeeId", "102").get(0), "NotificationType"));

        assertTrue(get("CancelCabRequest/" + id, arjun).getAsJsonObject().get("Success").getAsBoolean());
        assertEquals(0, get("CabRequest/102", arjun).getAsJsonArray().size());
        // A cancelled request leaves the live list and is counted once among cancelled requests
        // between today and ten days on.
        assertEquals(1, post("EmployeeGetCancelledcabrequests", arjun, "EmployeeId", "102", "FromDate", day(0), "ToDate", day(10))
                .getAsJsonArray("res_Obj").size());
    }

    @Test
    public void pastOrOverlappingRequestsAndRejectionsWithoutReasonAreRefused() throws Exception {
        assertEquals("Start date cannot be a past date.", requestCab(-1, 2).get("Message").getAsString());
        assertTrue(requestCab(2, 4).get("Success").getAsBoolean());
        // A request for days 2 to 4 blocks one for 4 to 5, and the message names the shared day.
        assertEquals("A cab request already exists for " + day(4) + ".", requestCab(4, 5).get("Message").getAsString());
        String id = Store.text(server.store.table("cabRequests").get(0), "RequestId");
        // ActionType -1 with a reason of a single space is refused, so a blank reason counts as
        // none.
        assertFalse(post("ApproveOrRejectPendingRequest", meera, "RequestId", id, "RequestType", "1", "ActionType", "-1", "Reason", " ")
                .get("Success").getAsBoolean());
    }

    @Test
    public void leaveTakesADateOffAndCancellingMiddleDatesSplitsTheRequest() throws Exception {
        // With ReportTo set to JSON null, the request is live at once, which the live-list checks
        // below rely on.
        server.store.find("employees", "EmployeeId", "102").add("ReportTo", null);
        requestCab(2, 8);
        String id = Store.text(server.store.table("cabRequests").get(0), "RequestId");
        postJson("CabRequestLeaves", arjun, "{\"RequestId\":\"" + id + "\",\"Leaves\":[\"" + day(3) + "\"]}");
        assertEquals(day(3), get("CabRequestLeaves/" + id, arjun).getAsJsonArray().get(0).getAsString());

        // Cancelling days 5 to 6 out of 2 to 8 splits the request into 2 to 4 and 7 to 8.
        assertTrue(post("CancelCabRequestForSpecificDates", arjun, "RequestId", id, "EmployeeId", "102", "FromDate", day(5),
                "ToDate", day(6)).get("Success").getAsBoolean());
        JsonArray live = get("CabRequest/102", arjun).getAsJsonArray();
        assertEquals(2, live.size());
        assertEquals(day(4), live.get(0).getAsJsonObject().get("EndDate").getAsString());
        assertEquals(day(7), live.get(1).getAsJsonObject().get("StartDate").getAsString());
    }

    @Test
    public void todaysTripIsBoardedByTheVehicleQrTrackedOverMqttAndRatedOnce() throws Exception {
        server.store.find("employees", "EmployeeId", "102").add("ReportTo", null);
        // The request covers today, so a trip can be boarded now.
        requestCab(0, 1);
        assertFalse(post("VerifyTripQrCode", arjun, "QrCode", "NOT-A-CAB").get("Success").getAsBoolean());
        JsonObject boarded = post("VerifyTripQrCode", arjun, "EmployeeId", "102", "QrCode", "AFM-VEH-201");
        assertTrue(boarded.get("Success").getAsBoolean());
        // A successful scan returns the new trip id in res_Obj.
        String tripId = boarded.get("res_Obj").getAsString();
        JsonObject trip = get("RunningTrips/102", arjun).getAsJsonObject().getAsJsonObject("res_Obj").getAsJsonArray("running")
                .get(0).getAsJsonObject();
        // This channel is the MQTT topic the vehicle publishes its location to below.
        assertEquals("AFM_VEHICLE_201", trip.getAsJsonObject("tripObj").get("VehicleChannel").getAsString());

        // MemoryPersistence keeps the client's state in memory instead of on disk.
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + server.mqttPort(), "cab-201", new MemoryPersistence());
        device.connect();
        JsonObject at = null;
        // The published location reaches the server asynchronously, so the test polls up to 50
        // times at 100 ms intervals and stops at the first successful reply. If none succeeds, at
        // keeps the last refused reply and the latitude check fails.
        for (int i = 0; i < 50 && (at == null || !at.get("Success").getAsBoolean()); i++) {
            device.publish("AFM_VEHICLE_201", "AFM_VEHICLE_201|12.9300,77.6300|5|201".getBytes(), 0, false);
            Thread.sleep(100);
            at = post("GetCurrentLocationV2", arjun, "tripid", tripId, "empid", "102");
        }
        device.disconnect();
        device.close();
        assertEquals("12.9300", at.getAsJsonObject("res_Obj").get("Latitude").getAsString());

        // A second scan of the same vehicle code ends the trip, which the ended-trips lookup then
        // returns.
        post("VerifyTripQrCode", arjun, "QrCode", "AFM-VEH-201");
        assertEquals(tripId, get("GetLastEndedTrips/102", arjun).getAsJsonObject().getAsJsonObject("res_Obj").get("TripId").getAsString());
        String rating = "{\"Ratings\":[{\"TripId\":\"" + tripId + "\",\"RatingId\":\"1\",\"RatingValue\":\"5\"}],\"Comment\":\"Smooth\"}";
        assertTrue(postJson("TripRating", arjun, rating).getAsJsonObject().get("Success").getAsBoolean());
        // Rating the same trip a second time is refused.
        assertFalse(postJson("TripRating", arjun, rating).getAsJsonObject().get("Success").getAsBoolean());
    }

    @Test
    public void registeredOrResetPasswordIsTheOneThatSignsInAndTheNewOneKeepsThePolicy() throws Exception {
        assertTrue(post("Employee", "", "CompanyId", "1", "BranchId", "11", "Name", "Kavya Shah", "PhoneNumber", "9800000103",
                "EmployeeCode", "AC1003", "EmailId", "kavya.shah@acme.example").get("Success").getAsBoolean());
        String sms = Store.text(server.store.table("outbox").get(0), "Text");
        // The new account's password is the last space-separated word of the registration message.
        String password = sms.substring(sms.lastIndexOf(' ') + 1);
        JsonObject login = post("UserLoginWithOTP", "", "UserName", "kavya.shah@acme.example", "Password", password);
        assertTrue(login.get("Success").getAsBoolean());
        String token = login.getAsJsonObject("res_Obj").getAsJsonObject("tokens").get("AccessToken").getAsString();

        // A new password without a special character is refused; one with '@' is accepted, and
        // only then does it sign in.
        assertEquals("Password must have a special character.", post("ChangePasswordV2", token, "oldPassword", password,
                "newPassword", "Kavya2026").get("Message").getAsString());
        assertTrue(post("ChangePasswordV2", token, "oldPassword", password, "newPassword", "Kavya@2026").get("Success").getAsBoolean());
        assertTrue(post("UserLoginWithOTP", "", "UserName", "kavya.shah@acme.example", "Password", "Kavya@2026")
                .get("Success").getAsBoolean());
    }

    @Test
    public void shuttleRequestIsKeptPerDateWhoseLeaveAndDeletionStandAlone() throws Exception {
        JsonObject sent = postJson("EmployeeScheduleRequest", arjun, "{\"ScheduleId\":401,\"StopId\":\"33\",\"ToStopId\":\"31\","
                + "\"Direction\":\"2\",\"FromDate\":\"" + day(1) + "\",\"ToDate\":\"" + day(3) + "\",\"RequestDays\":[]}").getAsJsonObject();
        assertTrue(sent.get("Success").getAsBoolean());
        JsonArray dates = post("EmployeeScheduleShuttleRequests", arjun, "EmployeeId", "102").getAsJsonArray("res_Obj");
        // A three-day request is stored as one entry per date.
        assertEquals(3, dates.size());
        // Entry 1 is the middle date, which the leave list shows as day(2).
        String second = dates.get(1).getAsJsonObject().get("ScheduleRequestId").getAsString();
        assertTrue(postJson("EmployeeLeaveScheduleRequest", arjun, "{\"ScheduleRequestId\":\"" + second + "\"}")
                .getAsJsonObject().get("Success").getAsBoolean());
        assertEquals(day(2), get("ScheduleShuttleLeave/102", arjun).getAsJsonObject().getAsJsonArray("res_Obj").get(0)
                .getAsJsonObject().getAsJsonArray("Leaves").get(0).getAsString());
        assertTrue(post("EmployeeScheduleRequestDelete", arjun, "ScheduleRequestId", second).get("Success").getAsBoolean());
        // Deleting that date's entry leaves the other two.
        assertEquals(2, post("EmployeeScheduleShuttleRequests", arjun, "EmployeeId", "102").getAsJsonArray("res_Obj").size());
    }
}
