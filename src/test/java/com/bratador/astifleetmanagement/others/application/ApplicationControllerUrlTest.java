/*
 * Checks ApplicationController.resolveUrl, which turns a request path into a full address. Most
 * paths go to the stored base URL under /api/. Sign-in and token paths, meal paths and seat paths
 * go to hosts of their own, and a path that is already an absolute URL is returned unchanged.
 */
package com.bratador.astifleetmanagement.others.application;

import static org.junit.Assert.assertEquals;

import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Where ApplicationController.resolveUrl sends each request path once sign-in stored the service URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ApplicationControllerUrlTest {

    @Test
    public void pathsGoToTheSignedInServerUnderApi() throws Exception {
        PreferenceHelper.getInstance().updateUrls(new JSONObject().put("BaseServiceUrl", "http://127.0.0.1:8080/"));
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();

        assertEquals("http://127.0.0.1:8080/api/RunningTrips/102", app.resolveUrl("RunningTrips/102"));
        // sign-in and token calls always go to the default server
        assertEquals("https://fleet.example/api/UserLoginWithOTP", app.resolveUrl("UserLoginWithOTP"));
        // The trailing slash of the path is kept as given.
        assertEquals("https://fleet.example/api/RefreshAccessToken/", app.resolveUrl("RefreshAccessToken/"));
    }

    @Test
    public void mealAndSeatServicesHaveHostsOfTheirOwn() {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();

        assertEquals("https://meal-service.example/api/MealManagementAMS/v1/GetMenu",
                app.resolveUrl("MealManagementAMS/v1/GetMenu"));
        // seat paths are built without "/api/"
        assertEquals("https://seat-service.example/SeatBooking/GetSeats", app.resolveUrl("SeatBooking/GetSeats"));
        // A full URL passes through untouched.
        assertEquals("https://api.coindesk.com/v1/bpi.json", app.resolveUrl("https://api.coindesk.com/v1/bpi.json"));
    }
}
