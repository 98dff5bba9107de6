/*
 * Adds two company policies to the server store, then starts the app again from its splash screen
 * as a signed-in employee. It follows each started activity until the policy list appears. The
 * test then opens the policy pages, steps through them with the page button and taps the final
 * agree button. It checks that the server keeps three acceptances and that the app moves on to
 * home. shownPage finds the page the pager shows, and policy builds one policy row.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fleetserver.FleetServer;

@RunWith(RobolectricTestRunner.class)
public class MainCompanyPolicyActivityTest {

    @Before
    public void freshDevice() throws Exception {
        FreshDevice.reset();
    }

    /**
     * Two new policies of the company wait for a signed-in employee: after the splash the app shows
     * them, each is read, the last page's agreement is kept by the server, and the app goes home.
     */
    @Test
    public void pendingPoliciesAreReadAndAcceptedAfterTheSplash() throws Exception {
        FleetServer server = FleetServer.shared();
        // The policies are inserted after sign-in, so they are waiting when the app is started
        // again from the splash.
        SignedInStart.signIn("arjun", "Arjun@2026");
        policy(server, "72", "Cab etiquette");
        policy(server, "73", "Night travel");
        Activity screen = SignedInStart.open(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // Each pass waits for the shown screen's next started intent and opens that class with it.
        // A one-element array holds the intent because a lambda cannot assign to a local variable.
        while (!(screen instanceof MainCompanyPolicyActivity)) {
            Activity shown = screen;
            Intent[] next = new Intent[1];
            await(() -> (next[0] = SignedInStart.next(shown)) != null);
            screen = SignedInStart.open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        }
        MainCompanyPolicyActivity policies = (MainCompanyPolicyActivity) screen;
        // Waiting for "3. Night travel" means the list shows the seeded policy first and then both
        // added ones.
        await(() -> texts(policies.getWindow().getDecorView()).contains("3. Night travel"));
        policies.findViewById(R.id.agree_terms_and_conditions).performClick();
        CompanyPolicyActivity pages = (CompanyPolicyActivity) SignedInStart.openNext(policies);
        assertTrue(texts(pages.getWindow().getDecorView()).contains("1. Transport policy"));
        // Two taps of the page button move from page 1 to page 3, and each tap waits for the next
        // page's title before the loop goes on.
        for (String page : new String[]{"2. Cab etiquette", "3. Night travel"}) {
            shownPage(pages).findViewById(R.id.done_button).performClick();
            await(() -> texts(shownPage(pages)).contains(page));
            // the page's button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        TextView agree = shownPage(pages).findViewById(R.id.done_button);
        // On the last page the same button reads I AGREE instead of moving to another page.
        assertEquals("I AGREE", agree.getText().toString());
        agree.performClick();
        // Three acceptance rows for employee 102 are expected, one for each page, covering the
        // seeded policy and both added ones.
        await(() -> server.store.where("policyAcceptances", "EmployeeId", "102").size() == 3);
        await(pages::isFinishing);
        assertEquals(NavigationDrawerActivity.class.getName(), SignedInStart.next(pages).getComponent().getClassName());
    }

    /** The page the policy pager shows now. */
    private static View shownPage(CompanyPolicyActivity pages) {
        // The fragment marked menu-visible is taken as the page the pager shows now; when no
        // fragment is marked, the method returns null.
        for (Fragment f : pages.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Adds a policy of company 1 with an empty URL and a summary built from its name, for example
     * "Night travel rules.".
     */
    private static void policy(FleetServer server, String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("PolicyId", id);
        row.addProperty("CompanyId", 1);
        row.addProperty("PolicyName", name);
        row.addProperty("PolicySummary", name + " rules.");
        row.addProperty("PolicyURL", "");
        server.store.insert("policies", null, row);
    }
}
