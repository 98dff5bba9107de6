package fleetserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;


/**
 * What the trip jobs start from, made on the server as the app and the manager would make it:
 * cab requests sent and approved (the server then plans their trips), a trip boarded.
 */
public final class TripsGiven {

    private TripsGiven() {
    }

    /** A fresh server holding the seed only. */
    public static FleetServer freshServer() throws Exception {
        FleetServer server = FleetServer.shared();
        server.reset();
        return server;
    }

    /** A pickup request of the employee in the shift for today and tomorrow, approved by Meera where it waits. */
    public static String approvedPickup(String employeeId, String shiftId, String pickupLat, String pickupLng, String address) throws Exception {
        FleetServer server = FleetServer.shared();
        String token = token(employeeId);
        String today = Days.format(Days.today());
        String tomorrow = Days.format(Days.today().plusDays(1));
        send("CabRequestV3", token, "application/json", "{\"EmployeeId\":\"" + employeeId + "\",\"RequestType\":\"1\",\"ShiftId\":\"" + shiftId + "\","
                + "\"StartDate\":\"" + today + "\",\"EndDate\":\"" + tomorrow + "\",\"direction\":\"2\",\"PickupLatitude\":\"" + pickupLat
                + "\",\"PickupLongitude\":\"" + pickupLng + "\",\"DropLatitude\":\"12.9259\",\"DropLongitude\":\"77.6768\","
                + "\"PickupAddress\":\"" + address + "\",\"DropAddress\":\"Tech Park Gate 1\",\"DropAlso\":\"false\",\"RequestDays\":[]}");
        JsonObject request = server.store.where("cabRequests", "EmployeeId", employeeId).get(0);
        String id = Store.text(request, "RequestId");
        if (!"101".equals(employeeId)) {
            send("ApproveOrRejectPendingRequest", token("101"), "application/x-www-form-urlencoded",
                    "RequestId=" + id + "&ManagerId=101&RequestType=1&ActionType=1");
        }
        return id;
    }

    /** Arjun's and Meera's pickups of today and tomorrow in the General shift: one trip, two riders. */
    public static void sharedPickups() throws Exception {
        sharedPickups("41");
    }

    /** Arjun's and Meera's pickups of today and tomorrow in the shift: one trip, two riders. */
    public static void sharedPickups(String shiftId) throws Exception {
        approvedPickup("102", shiftId, "12.9352", "77.6245", "Koramangala 5th Block");
        approvedPickup("101", shiftId, "12.9719", "77.6412", "Indiranagar 100 Feet Road");
    }

    /** The vehicle's device publishes its position, as once its driver starts the trip; kept by the server. */
    public static void cabAt(String channel, double lat, double lng) throws Exception {
        FleetServer server = FleetServer.shared();
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + server.mqttPort(), "device-" + channel, new MemoryPersistence());
        device.connect();
        String at = lat + "," + lng;
        for (int i = 0; i < 50; i++) {
            device.publish(channel, (channel + "|" + at + "|5|" + channel.replaceAll("\\D", "")).getBytes(), 0, false);
            Thread.sleep(100);
            JsonObject kept = server.store.find("vehiclePositions", "Channel", channel);
            if (kept != null && at.equals(Store.text(kept, "Latitude") + "," + Store.text(kept, "Longitude"))) {
                break;
            }
        }
        device.disconnect();
        device.close();
    }

    /** The employee boarded today's cab by its QR code and got off again (two scans, as the app sends them). */
    public static void rideTaken(String employeeId) throws Exception {
        for (int i = 0; i < 2; i++) {
            send("VerifyTripQrCode", token(employeeId), "application/x-www-form-urlencoded",
                    form("EmployeeId", employeeId, "QrCode", "AFM-VEH-201"));
        }
    }

    public static String token(String employeeId) throws Exception {
        return Store.text(FleetServer.shared().sessions.start(employeeId), "AccessToken");
    }

    public static JsonObject send(String path, String token, String type, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + FleetServer.shared().httpPort() + "/api/" + path))
                .header("Token", token).header("Content-Type", type).POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    public static String form(String... pairs) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        return form.toString();
    }
}
