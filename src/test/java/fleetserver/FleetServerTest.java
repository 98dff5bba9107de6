/*
 * Drives the shared in-process FleetServer over real HTTP, the way the app signs in. setUp resets
 * the server and derives the key; post encrypts a form body with CryptLib, sends the marker
 * header, checks the reply echoes that header and decrypts the JSON; get sends a plain request
 * with a Token header and leaves the parsing to the caller. The tests cover password sign-in
 * opening a session, a refused password, a two-step code sign-in read back from the server's
 * outbox, and token refresh.
 */
package fleetserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratador.astifleetmanagement.others.utils.CryptLib;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

/** The server's sign-in rules, over HTTP, with bodies sealed by the app's CryptLib. */
public class FleetServerTest {

    /**
     * FleetServer.shared hands every test the same server, so the reset in setUp is what gives
     * each test the seeded data without leftovers from earlier tests.
     */
    private FleetServer server;
    private String key;

    @Before
    public void setUp() throws Exception {
        server = FleetServer.shared();
        server.reset();
        // the pair HttpRequester1 seals form bodies with
        key = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
    }

    /**
     * A null token leaves the Token header off, as for the sign-in calls. A reply without the
     * marker header gives "" through orElse and fails the assertion instead of throwing.
     */
    private JsonObject post(String path, String form, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.httpPort() + "/api/" + path))
                .header("X-Iscustomsecure-Header", "true")
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(new CryptLib().encrypt(form, key, "YOUR_16_CHAR_IV_")));
        if (token != null) {
            request.header("Token", token);
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("true", response.headers().firstValue("X-Iscustomsecure-Header").orElse(""));
        return JsonParser.parseString(new CryptLib().decrypt(response.body(), key, "YOUR_16_CHAR_IV_")).getAsJsonObject();
    }

    /**
     * Replies on this path are not encrypted. The Token header is always set, so every caller
     * passes a token.
     */
    private HttpResponse<String> get(String path, String token) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.httpPort() + "/api/" + path))
                .header("Token", token).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void sealedLoginIsOpenedAndKeptAsASession() throws Exception {
        // %40 is the form encoding of '@', and the form ends with '&' like the app's own bodies.
        JsonObject reply = post("UserLoginWithOTP", "UserName=arjun&Password=Arjun%402026&", null);

        assertTrue(reply.get("Success").getAsBoolean());
        JsonObject tokens = reply.getAsJsonObject("res_Obj").getAsJsonObject("tokens");
        assertEquals(102, tokens.get("LogedInId").getAsInt());
        // Sign-in stores exactly one session row keyed by the employee id.
        assertEquals(1, server.store.where("sessions", "EmployeeId", "102").size());
        JsonObject employee = JsonParser.parseString(get("Employee/102", tokens.get("AccessToken").getAsString()).body())
                .getAsJsonObject().getAsJsonObject("res_Obj");
        assertEquals("Meera Iyer", employee.get("ReportingTo").getAsString());
        // The served employee record leaves out the Password field.
        assertFalse(employee.has("Password"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        JsonObject reply = post("UserLoginWithOTP", "UserName=arjun&Password=wrong&", null);

        assertFalse(reply.get("Success").getAsBoolean());
        assertEquals("Invalid username or password.", reply.get("Message").getAsString());
        assertTrue(server.store.table("sessions").isEmpty());
        // An unknown token on a plain request gets HTTP 401 rather than a JSON refusal.
        assertEquals(401, get("Employee/102", "no-such-token").statusCode());
    }

    @Test
    public void otpLoginGivesTokensOnlyForTheCodeSent() throws Exception {
        JsonObject first = post("UserLoginWithOTP", "UserName=meera&Password=Meera%402026&", null);
        assertTrue(first.getAsJsonObject("res_Obj").get("isOTPLogin").getAsBoolean());
        // The outbox is empty after reset, so entry 0 is this sign-in's message, and its last six
        // characters are the code.
        String text = Store.text(server.store.table("outbox").get(0), "Text");
        String code = text.substring(text.length() - 6);

        // Builds a code that cannot be the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        assertFalse(post("VerifyLoginOTP", "UserName=meera&Password=" + (code.equals("000000") ? "111111" : "000000") + "&", null)
                .get("Success").getAsBoolean());
        JsonObject verified = post("VerifyLoginOTP", "UserName=meera&Password=" + code + "&", null);
        String access = verified.getAsJsonObject("res_Obj").getAsJsonObject("tokens").get("AccessToken").getAsString();
        assertEquals(200, get("CompanyModule/101", access).statusCode());
    }

    @Test
    public void refreshSwapsTheTokensAndEndsTheOldSession() throws Exception {
        JsonObject tokens = post("UserLoginWithOTP", "UserName=arjun&Password=Arjun%402026&", null)
                .getAsJsonObject("res_Obj").getAsJsonObject("tokens");

        // The refresh token goes in the Token header, with an empty form body.
        JsonObject refreshed = post("RefreshAccessToken/", "", tokens.get("RefreshToken").getAsString());

        assertTrue(refreshed.get("Success").getAsBoolean());
        assertEquals(401, get("Employee/102", tokens.get("AccessToken").getAsString()).statusCode());
        assertEquals(200, get("Employee/102", refreshed.getAsJsonObject("res_Obj").get("AccessToken").getAsString()).statusCode());
        // After a refresh, the old access token gets 401, the new one works, and the old refresh
        // token cannot be used again.
        assertFalse(post("RefreshAccessToken/", "", tokens.get("RefreshToken").getAsString()).get("Success").getAsBoolean());
    }
}
