package fleetserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The calls module's token server (com.elsafen.voip: RegisterDevice posts to "Advancedtoken",
 * RoomLayoutActivity to "token"): an access token for a participant to join a room of the media
 * server, signed like a LiveKit token (a JWT whose "sub" is the participant and whose "video"
 * grant names the room). The rooms asked for are kept in the table "callRooms", with the trip of
 * the fleet apps' payload, so that the other side of a call can find the room. A room that the
 * driver's app creates for an employee is pushed to the employee as a VOICECALL (kept in
 * "notifications", see AccountRoutes.notify) that names the room and the caller.
 */
final class VoipRoutes {

    private final Store store;
    private final byte[] secret = new byte[32];

    private VoipRoutes(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(secret);
    }

    static void add(FleetServer server, Routes routes) {
        VoipRoutes r = new VoipRoutes(server.store);
        routes.openPost("Advancedtoken", r::token);
        routes.openPost("token", r::token);
    }

    /**
     * {participantName, roomName}; or the fleet apps' {participantname, actiontype, roomUUID,
     * payload}: a new room for CREATEROOM, the given one for JOINROOM. The payload's CallerType is
     * 2 when the employee calls; else the driver calls the payload's EmployeeId.
     */
    private JsonElement token(Call call) throws Exception {
        JsonObject body = call.json != null && call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        String participant = Store.text(body, body.has("participantName") ? "participantName" : "participantname");
        String room = Store.text(body, "roomName");
        boolean created = !body.has("roomName") && "CREATEROOM".equalsIgnoreCase(Store.text(body, "actiontype"));
        if (!body.has("roomName")) {
            room = created ? UUID.randomUUID().toString() : Store.text(body, "roomUUID");
        }
        if (participant.isBlank() || room.isBlank()) {
            call.status = 400;
            return Call.fail("A participant and a room are needed.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("RoomName", room);
        row.addProperty("ParticipantName", participant);
        row.addProperty("CreatedAt", System.currentTimeMillis());
        JsonObject payload = body.has("payload") && body.get("payload").isJsonObject() ? body.getAsJsonObject("payload") : null;
        if (created && payload != null) {
            for (String field : new String[]{"CallerType", "TripId", "TripType", "PlanId", "EmployeeId"}) {
                row.addProperty(field, Store.text(payload, field));
            }
            if (!"2".equals(Store.text(payload, "CallerType"))) {
                JsonObject push = AccountRoutes.notify(store, Store.text(payload, "EmployeeId"), "VOICECALL",
                        participant + " is calling you.", Store.text(payload, "TripId"));
                push.addProperty("RoomId", room);
                push.addProperty("ParticipantId", participant);
            }
        }
        store.insert("callRooms", "Id", row);
        JsonObject res = new JsonObject();
        res.addProperty("token", accessToken(participant, room));
        return res;
    }

    private String accessToken(String participant, String room) throws Exception {
        JsonObject grant = new JsonObject();
        grant.addProperty("room", room);
        grant.addProperty("roomJoin", true);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", participant);
        claims.addProperty("name", participant);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 6 * 3600);
        claims.add("video", grant);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
    }
}
