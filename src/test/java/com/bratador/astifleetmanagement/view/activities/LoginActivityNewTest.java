/*
 * Drives the login screen under Robolectric against the in-process fleet server and checks sign-in
 * by password and by OTP, the refusal messages, the OTP resend lock and a request that cannot
 * reach the server. FreshDevice.reset runs before each test, so preferences and the server's seed
 * start over each time. The tests read the shared server store for what the server generated, such
 * as OTP codes and outbox messages, and for what it kept, such as sessions. otpSheet types a user
 * whose sign-in goes on to the OTP sheet and waits until that sheet has a view.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static com.bratador.astifleetmanagement.SignedInStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    /**
     * Runs before each test, because a login or session left by an earlier test would otherwise
     * remain in the static preferences and in the server store.
     */
    @Before
    public void freshDevice() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void passwordSignInReachesHome() throws Exception {
        // The helper types the user id and password and returns the screen it ends on; a drawer
        // home screen means the sign-in went through.
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        assertTrue(home instanceof NavigationDrawerActivity);
        // The employee id the app kept in preferences and the server's session row must name the
        // same employee, so both sides agree on who signed in.
        assertEquals("102", PreferenceHelper.getInstance().getEmployeeId());
        assertFalse(FleetServer.shared().store.where("sessions", "EmployeeId", "102").isEmpty());
    }

    @Test
    public void otpSignInReachesHome() throws Exception {
        // Same helper as above, but this user's sign-in passes through the OTP sheet that otpSheet
        // opens, and it must end signed in as employee 101.
        Activity home = SignedInStart.signIn("meera", "Meera@2026");
        assertTrue(home instanceof NavigationDrawerActivity);
        assertEquals("101", PreferenceHelper.getInstance().getEmployeeId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        FleetServer.shared();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        View root = login.getWindow().getDecorView();
        // With only the user id typed, the form's own check answers first; the message is looked
        // for among all texts under the window's root view.
        type(login, R.id.username_et, "arjun");
        login.findViewById(R.id.sign_in_btn).performClick();
        await(() -> texts(root).contains("Enter username and password"));
        // This password differs from the one that signs in elsewhere in these tests by its last
        // digit, so the refusal must come from the server and not from the form check.
        type(login, R.id.password_et, "Arjun@2025");
        login.findViewById(R.id.sign_in_btn).performClick();
        await(() -> texts(root).contains("Invalid username or password."));
        // After a refusal the login screen stays open and the logged-in flag in preferences stays
        // false.
        assertFalse(login.isFinishing());
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
    }

    @Test
    public void wrongOtpIsRefusedWithTheServersMessage() throws Exception {
        FleetServer server = FleetServer.shared();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        DialogFragment otp = otpSheet(login);
        // The code the server generated for employee 101 is read straight from its otps table.
        String sent = Store.text(server.store.find("otps", "EmployeeId", "101"), "Code");
        ((EditText) otp.getView().findViewById(R.id.vd)).setText(sent.equals("000000") ? "111111" : "000000");
        otp.getView().findViewById(R.id.Hj).performClick();
        // The refusal text is looked for inside the sheet's own view, not in the activity's
        // window.
        await(() -> texts(otp.getView()).contains("Invalid OTP."));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
    }

    /** The OTP sheet's resend is locked for 30 seconds; the code it sends replaces the first, which is then refused. */
    @Test
    public void resentOtpReplacesTheFirst() throws Exception {
        FleetServer server = FleetServer.shared();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        DialogFragment otp = otpSheet(login);
        View resend = otp.getView().findViewById(R.id.w2);
        // Right after the sheet opens, the resend view is disabled.
        assertFalse(resend.isEnabled());
        String first = Store.text(server.store.find("otps", "EmployeeId", "101"), "Code");
        // The outbox size is taken now so that the wait below can tell a new message apart from
        // the one that carried the first code.
        int sent = server.store.table("outbox").size();
        // Advances the main looper's clock by 31 seconds, one second past the 30-second lock, and
        // runs any timers due in that span without real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        resend.performClick();
        await(() -> server.store.table("outbox").size() > sent && "OTP sent to your registered mobile number.".equals(ShadowToast.getTextOfLatestToast()));
        // This is read after the wait, so the same lookup on employee 101 now returns the
        // replacement code.
        String second = Store.text(server.store.find("otps", "EmployeeId", "101"), "Code");

        ((EditText) otp.getView().findViewById(R.id.vd)).setText(first);
        // With the first code typed, the sheet must refuse it, because the resend replaced it.
        otp.getView().findViewById(R.id.Hj).performClick();
        await(() -> texts(otp.getView()).contains("Invalid OTP."));
        ((EditText) otp.getView().findViewById(R.id.vd)).setText(second);
        otp.getView().findViewById(R.id.Hj).performClick();
        // With the second code typed, the sign-in completes and the login screen finishes.
        await(login::isFinishing);
        assertEquals("101", PreferenceHelper.getInstance().getEmployeeId());
    }

    /** The code sent while the server can't be reached: the login screen says the sign-in failed. */
    @Test
    public void otpSentWhileTheServerIsUnreachableSaysLoginFailed() throws Exception {
        FleetServer server = FleetServer.shared();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        DialogFragment otp = otpSheet(login);
        int closed;
        // Port 0 asks the system for any free port; try-with-resources closes the socket at once,
        // so nothing is expected to listen on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The base URL is changed only after the sheet is open, so the OTP request has already
        // reached the server and only the verification call goes to the closed port.
        PreferenceHelper.getInstance().setBaseServiceUrl("http://127.0.0.1:" + closed);
        ((EditText) otp.getView().findViewById(R.id.vd)).setText(Store.text(server.store.find("otps", "EmployeeId", "101"), "Code"));
        otp.getView().findViewById(R.id.Hj).performClick();
        // The failed call shows up as a toast rather than as text in the sheet, and the user stays
        // signed out.
        await(() -> "Login Failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
    }

    /** The manager's user id and password typed and sent: the OTP sheet the login screen opens. */
    private static DialogFragment otpSheet(LoginActivityNew login) throws InterruptedException {
        type(login, R.id.username_et, "meera");
        type(login, R.id.password_et, "Meera@2026");
        login.findViewById(R.id.sign_in_btn).performClick();
        // The sheet is found by its fragment tag, and the fragment can be added before its view
        // exists; that is why there is a second wait on getView.
        await(() -> login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog") != null);
        DialogFragment otp = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog");
        await(() -> otp.getView() != null);
        return otp;
    }
}
