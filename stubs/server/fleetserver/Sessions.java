package fleetserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Signed-in sessions, kept in the store's "sessions" table: an access token and a refresh token
 * per sign-in, each with its expiry. The lifetimes come from the seed's "tokens" setting.
 */
final class Sessions {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    Sessions(Store store) {
        this.store = store;
    }

    /** Starts a session for the employee; the row holds both tokens. */
    JsonObject start(String employeeId) {
        JsonObject tokens = store.setting("tokens");
        long now = System.currentTimeMillis();
        JsonObject session = new JsonObject();
        session.addProperty("EmployeeId", employeeId);
        session.addProperty("AccessToken", token());
        session.addProperty("AccessExpires", now + tokens.get("accessMinutes").getAsLong() * 60_000L);
        session.addProperty("RefreshToken", token());
        session.addProperty("RefreshExpires", now + tokens.get("refreshDays").getAsLong() * 86_400_000L);
        store.insert("sessions", null, session);
        return session;
    }

    /** The employee id of a live access token; null for an unknown or expired one. */
    String employeeOf(String accessToken) {
        JsonObject session = store.find("sessions", "AccessToken", accessToken);
        if (session == null || session.get("AccessExpires").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        return Store.text(session, "EmployeeId");
    }

    /**
     * Swaps a live refresh token for a new pair of tokens; the old session ends. Null for an
     * unknown or expired refresh token.
     */
    JsonObject refresh(String refreshToken) {
        JsonObject session = store.find("sessions", "RefreshToken", refreshToken);
        if (session == null) {
            return null;
        }
        store.remove("sessions", "RefreshToken", refreshToken);
        if (session.get("RefreshExpires").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        return start(Store.text(session, "EmployeeId"));
    }

    /** Ends every session of the employee. */
    void end(String employeeId) {
        store.remove("sessions", "EmployeeId", employeeId);
    }

    private static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
