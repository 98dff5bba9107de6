/*
 * Each test starts from a reset shared server whose "clock" setting is pinned to a fixed morning,
 * so the date rules do not depend on the real time. Employees sign in through signIn, which adds
 * the code step when the server asks for it. The tests then call either form, which sends
 * encrypted bodies under /api/, or json, which sends plain JSON to a path given in full. tearDown
 * resets the server again so later test classes on the same shared server start without these
 * records.
 */
package fleetserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratador.astifleetmanagement.others.utils.CryptLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server's rules that the meal, desk, reimbursement and contact jobs rest on, over HTTP as the
 * app sends them: JSON bodies for the meal and seat services, form bodies sealed by CryptLib.
 */
public class KeptRecordsTest {

    private FleetServer server;
    private String key;

    @Before
    public void setUp() throws Exception {
        server = FleetServer.shared();
        server.reset();
        key = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
        // Every rule about past or current times reads this setting; the desk tests below use the
        // day after it, and the meal test the day before and the day itself.
        server.store.setting("clock").addProperty("now", "2026-12-17T08:30:00");
    }

    @After
    public void tearDown() throws Exception {
        // The server outlives this class, so the records made here are cleared before the next
        // class runs.
        server.reset();
    }

    /**
     * The password must arrive already form-encoded. If the reply has isOTPLogin set, a second
     * call sends the newest outbox code, and the result is the access token from whichever reply
     * carried the tokens. A reply without isOTPLogin makes get return null, which then throws a
     * NullPointerException.
     */
    private String signIn(String user, String password) throws Exception {
        JsonObject res = form("UserLoginWithOTP", "UserName=" + user + "&Password=" + password + "&", null).getAsJsonObject("res_Obj");
        if (res.get("isOTPLogin").getAsBoolean()) {
            res = form("VerifyLoginOTP", "UserName=" + user + "&Password=" + lastCode() + "&", null).getAsJsonObject("res_Obj");
        }
        return res.getAsJsonObject("tokens").get("AccessToken").getAsString();
    }

    /**
     * Reads the newest message rather than the first, because earlier sign-ins in the same test
     * leave their own messages. An empty outbox makes get(-1) throw.
     */
    private String lastCode() {
        List<JsonObject> sent = server.store.table("outbox");
        String text = Store.text(sent.get(sent.size() - 1), "Text");
        return text.substring(text.length() - 6);
    }

    /**
     * Unlike FleetServerTest.post, this sets no Content-Type and does not check the marker header
     * on the reply.
     */
    private JsonObject form(String path, String form, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.httpPort() + "/api/" + path))
                .header("X-Iscustomsecure-Header", "true")
                .POST(HttpRequest.BodyPublishers.ofString(new CryptLib().encrypt(form, key, "YOUR_16_CHAR_IV_")));
        if (token != null) {
            request.header("Token", token);
        }
        String body = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(new CryptLib().decrypt(body, key, "YOUR_16_CHAR_IV_")).getAsJsonObject();
    }

    /**
     * The path is taken from the server root, so meal calls include their "api/..." prefix while
     * seat calls have none. A null body becomes noBody, for GET and DELETE.
     */
    private JsonObject json(String method, String path, String body, String token) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.httpPort() + "/" + path))
                .header("Token", token).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    /**
     * Every desk request is for the same day, the one after the pinned clock, and differs only in
     * room and time window.
     */
    private static String desk(int roomId, String from, String to) {
        return "{\"roomId\":" + roomId + ",\"requestDate\":\"18-12-2026\",\"fromDateTime\":\"18-12-2026 " + from
                + "\",\"toDateTime\":\"18-12-2026 " + to + "\",\"isParkingRequired\":false}";
    }

    @Test
    public void aBookedDeskIsNoLongerFreeThatDayUntilCancelled() throws Exception {
        String arjun = signIn("arjun", "Arjun%402026");
        String meera = signIn("meera", "Meera%402026");
        String list = "{\"availabilityStatus\":0,\"branchId\":11,\"floorIds\":[],\"roomType\":0,"
                + "\"fromDate\":\"18-12-2026 00:00\",\"toDate\":\"18-12-2026 23:59\"}";
        // Three desks are free at branch 11 that day before any booking is made.
        assertEquals(3, json("POST", "SeatBooking/BookingList", list, arjun).getAsJsonArray("bookingRecords").size());

        assertTrue(json("POST", "SeatBooking", desk(61, "09:00", "13:00"), arjun).get("isSuccess").getAsBoolean());

        JsonArray free = json("POST", "SeatBooking/BookingList", list, meera).getAsJsonArray("bookingRecords");
        assertEquals(2, free.size());
        assertFalse(free.toString().contains("\"roomId\":61"));
        // 12:00 to 14:00 overlaps the 09:00 to 13:00 booking by an hour, so it is refused, and the
        // error names the desk; after the cancel below, the same request goes through.
        JsonObject clash = json("POST", "SeatBooking", desk(61, "12:00", "14:00"), meera);
        assertEquals("3-A-01 is already booked for this time.", clash.getAsJsonArray("errors").get(0).getAsString());
        // Reset leaves employee 102 with no bookings, so the first upcoming one is the booking
        // just made.
        int bookingId = json("GET", "EmployeeBooking/UpcomingBookings/102", null, arjun)
                .getAsJsonArray("employeeBookingRecords").get(0).getAsJsonObject().get("bookingId").getAsInt();
        assertTrue(json("DELETE", "EmployeeBooking/cancel/" + bookingId, null, arjun).get("isSuccess").getAsBoolean());
        assertTrue(json("POST", "SeatBooking", desk(61, "12:00", "14:00"), meera).get("isSuccess").getAsBoolean());
    }

    @Test
    public void checkInTakesOnlyTheBookedDesksQrWithinItsTime() throws Exception {
        String arjun = signIn("arjun", "Arjun%402026");
        json("POST", "SeatBooking", desk(62, "10:00", "11:00"), arjun);
        // The test expects id 1 because this is the first booking since reset.
        String checkIn = "{\"bookingId\":1,\"scannedQRCode\":\"%s\"}";

        // At 09:50, ten minutes before the 10:00 start, a code for another desk is refused while
        // the booked desk's code is accepted, and the booking then shows as checked in.
        server.store.setting("clock").addProperty("now", "2026-12-18T09:50:00");
        assertFalse(json("POST", "checkIn/Add", String.format(checkIn, "DESK-3A01"), arjun).get("isSuccess").getAsBoolean());
        assertTrue(json("POST", "checkIn/Add", String.format(checkIn, "DESK-3A02"), arjun).get("isSuccess").getAsBoolean());
        assertTrue(json("GET", "EmployeeBooking/UpcomingBookings/102", null, arjun).getAsJsonArray("employeeBookingRecords")
                .get(0).getAsJsonObject().get("isCheckedIn").getAsBoolean());
    }

    @Test
    public void aMealBookedIsListedWithItsQrAndAPastMealIsRefused() throws Exception {
        String arjun = signIn("arjun", "Arjun%402026");
        // %s takes the date in dd-MM-yyyy form and %d the meal type; the error below shows type 2
        // reported as Lunch.
        String book = "{\"branchId\":11,\"correspondingId\":102,\"OfficeId\":21,\"foodAllergieDesc\":\"\",\"mealRequestList\":["
                + "{\"mealRequestDate\":\"%s\",\"mealRequestMealType\":[{\"isEnable\":true,\"mealTypeId\":%d,\"foodTypeId\":1}]}]}";
        String v1 = "api/MealManagementAMS/v1/";

        // The day before the pinned clock is refused with a per-meal message, while the pinned day
        // itself is accepted, because its lunch has not passed at the pinned morning time.
        JsonObject past = json("POST", v1 + "MealRequests/AddMealRequestSingleEmploeeMultiDate", String.format(book, "16-12-2026", 2), arjun);
        assertFalse(past.get("succeeded").getAsBoolean());
        assertEquals("16-12-2026 Lunch: the date or meal time has passed.", past.getAsJsonArray("errorsMessage").get(0).getAsString());
        assertTrue(json("POST", v1 + "MealRequests/AddMealRequestSingleEmploeeMultiDate", String.format(book, "17-12-2026", 2), arjun)
                .get("succeeded").getAsBoolean());

        // The first day listed is the booked day, and its first booking carries the menu and a QR
        // code.
        JsonArray days = json("POST", v1 + "EmployeeMealBookedRequest",
                "{\"employeeId\":\"102\",\"fromDate\":\"17-12-2026\",\"toDate\":\"23-12-2026\"}", arjun).getAsJsonArray("resultObject");
        JsonObject meal = days.get(0).getAsJsonObject().getAsJsonArray("employeeBookingDetails").get(0).getAsJsonObject();
        assertEquals("Veg Thali", meal.getAsJsonArray("menuItemLists").get(0).getAsJsonObject().get("itemName").getAsString());
        assertTrue(meal.get("qrCode").getAsString().startsWith("iVBORw0KGgo"));
        assertFalse(json("POST", v1 + "MealFeedback", "{\"mealDate\":\"17-12-2026\",\"mealTypeId\":2,\"ratting\":4}", arjun)
                .get("succeeded").getAsBoolean());
    }

    @Test
    public void aClaimWaitsForTheManagerAndShowsTheDecision() throws Exception {
        String arjun = signIn("arjun", "Arjun%402026");
        // The claim is a JSON text, yet it travels through the encrypted form path.
        String claim = "{\"ReimbursementId\":\"302\",\"TransportModeType\":\"1\",\"TransportModeTypeOption\":\"1\",\"ClaimAmount\":\"48\","
                + "\"SelfVehicleDetails\":{\"VehicleRegNo\":\"KA01AB1234\"},\"HireDetails\":{}}";
        assertTrue(form("AddClaimReimbursement", claim, arjun).get("Success").getAsBoolean());
        // Sending the same claim a second time is refused, and the message names the existing
        // claim id 1.
        assertEquals("Already Claimed and Claim Id is 1.", form("AddClaimReimbursement", claim, arjun).get("Message").getAsString());

        String meera = signIn("meera", "Meera%402026");
        // SubmitType 2 with an empty Reason is refused with the rejection message; SubmitType 1
        // with an empty Reason is accepted and leads to the "Approved By Manager" status read
        // below.
        assertEquals("Please enter the reason for rejecting.",
                form("EmpReimbClaimApproveOrRejectByManager", "ReimburseId=302&SubmitType=2&Reason=&", meera).get("Message").getAsString());
        assertTrue(form("EmpReimbClaimApproveOrRejectByManager", "ReimburseId=302&SubmitType=1&Reason=&", meera).get("Success").getAsBoolean());

        // The claim's status is read from element 1 of res_Obj.
        JsonObject token = form("EmployeeReimbursementToken", "employeeId=102&", arjun).getAsJsonArray("res_Obj").get(1).getAsJsonObject();
        assertEquals("Approved By Manager", token.get("ClaimStatusvalue").getAsString());
    }

    @Test
    public void anEmergencyContactCountsOnceItsCodeComesBack() throws Exception {
        String arjun = signIn("arjun", "Arjun%402026");
        // Adding a number queues a code in the outbox, which lastCode picks up.
        assertTrue(form("EmergencyContact", "employeeId=102&EmergencyNumber=9811122233&", arjun).get("Success").getAsBoolean());
        String code = lastCode();

        // The same trick as in the sign-in tests gives a code that cannot match the real one.
        assertFalse(form("VerifyEmergencyContact", "EmergencyNumber=9811122233&OTP=" + (code.equals("000000") ? "111111" : "000000") + "&", arjun)
                .get("Success").getAsBoolean());
        assertTrue(form("VerifyEmergencyContact", "EmergencyNumber=9811122233&OTP=" + code + "&", arjun).get("Success").getAsBoolean());
        assertTrue(form("DeleteEmergencyContact", "EmergencyNumber=9800000902&", arjun).get("Success").getAsBoolean());
        // After the new number is verified and the seeded one deleted, the employee's
        // EmergencyContacts holds only the new number.
        assertEquals("[\"9811122233\"]", server.store.find("employees", "EmployeeId", "102").get("EmergencyContacts").toString());
    }
}
