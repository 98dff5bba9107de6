/*
 * Queues a request in TokenManager, the way calls that wait for a fresh token are held, and checks
 * that it is sent to the fake fleet server and answered without error. The request keeps its path,
 * request type and service code in a map and its body as a raw JSON array string. The server's
 * trainingAnswers table then holds a score for employee 102.
 */
package com.bratador.astifleetmanagement.others.networking;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import fleetserver.FleetServer;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /** A request queued with its raw body until the tokens are refreshed is sent again with that body to its own address. */
    @Test
    public void aQueuedRawBodyIsSentAgainToItsAddress() throws Exception {
        // Resetting first gives a signed-in session with tokens from a clean store, so the score
        // read at the end comes only from this request.
        FreshDevice.reset();
        SignedInStart.signIn("arjun", "Arjun@2026");
        Map<String, String> request = new HashMap<>();
        request.put("url", "EmployeeFaqAnswers");
        request.put("RequestType", String.valueOf(Const.statusActive));
        // ServiceCodeValue 197 comes back to the listener as requestCode, which is why failure
        // shows as a reply that starts with "197 error".
        request.put("ServiceCodeValue", "197");
        String[] reply = new String[1];
        AsyncTaskCompleteListener listener = new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int requestCode, Object additionalData) {
                reply[0] = requestCode + " " + response;
            }

            @Override
            public void onError(int requestCode, int statusCode, Object additionalData) {
                reply[0] = requestCode + " error " + statusCode;
            }
        };
        // The body is a JSON array of two answers, which a key-value map could not carry, so it is
        // passed as a raw string.
        TokenManager.getInstance().queueRequest(request, listener, null, false, null,
                "[{\"EmployeeId\":102,\"QuestionId\":1,\"OptionId\":11},{\"EmployeeId\":102,\"QuestionId\":2,\"OptionId\":22}]", false);
        await(() -> reply[0] != null);
        // The reply is the assertion message, so a failure shows the status code that was
        // returned.
        assertFalse(reply[0], reply[0].startsWith("197 error"));
        assertEquals(2, FleetServer.shared().store.find("trainingAnswers", "EmployeeId", "102").get("Score").getAsInt());
    }
}
