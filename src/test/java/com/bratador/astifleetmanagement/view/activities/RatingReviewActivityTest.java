/*
 * Seeds a fresh server with a trip taken by employee 102, signs in, and goes from the drawer's
 * pending-review list to that trip's rating screen. The tests then submit ratings and read back
 * what the server's tripRatings table kept. openRating does this setup and stores the list screen
 * and the request it started in fields, which the tests use to reopen the rating screen or hand
 * its result back to the list. The three tests cover a full rating, ratings split across two
 * categories, and a submit with no rating.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;
import fleetserver.TripsGiven;

/** Rate trip: a trip taken today waits in the drawer's pending reviews; its rating is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class RatingReviewActivityTest {

    /**
     * The pending-review list screen; the first test delivers the rating screen's result back into
     * it.
     */
    private Activity list;
    /**
     * The request the list made when Rate was tapped; reusing its intent opens a rating screen for
     * the same trip.
     */
    private ShadowActivity.IntentForResult opened;

    /** The rating screen of the trip that the pending reviews list, its template loaded. */
    private Activity openRating() throws Exception {
        // The app is cleared and the server replaced before seeding, so each test starts with no
        // ratings kept and this one trip pending review.
        FreshDevice.clearApp();
        TripsGiven.freshServer();
        TripsGiven.sharedPickups();
        TripsGiven.rideTaken("102");
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026", false);
        list = SignedInStart.openFromDrawer(home, "Pending Review For Trip");
        SignedInStart.await(() -> SignedInStart.text(list.getWindow().getDecorView(), "Rate") != null);
        // The card shows driver, shift and vehicle on separate lines.
        assertTrue(SignedInStart.texts(list.getWindow().getDecorView()).contains("Ravi Kumar\nGeneral Pickup\nToyota Innova"));
        SignedInStart.text(list.getWindow().getDecorView(), "Rate").performClick();
        opened = shadowOf(list).getNextStartedActivityForResult();
        // Robolectric records a started activity without running it, so the rating screen is built
        // here from the captured intent.
        Activity rating = SignedInStart.open(TripRatingActivity.class, opened.intent);
        // The rating bar appears only once the rating template has loaded, so it is awaited before
        // the screen is returned.
        SignedInStart.await(() -> rating.findViewById(R.id.he) != null);
        return rating;
    }

    @Test
    public void ratedTripIsKeptAndLeavesTheList() throws Exception {
        Activity rating = openRating();
        ((RatingBar) rating.findViewById(R.id.he)).setRating(3);
        SignedInStart.await(() -> SignedInStart.text(rating.findViewById(R.id.je), "Trip") != null);
        // Tapping the template adds its id, 12 in the stored row, to the rating's template list.
        SignedInStart.text(rating.findViewById(R.id.je), "Trip").performClick();
        ((EditText) rating.findViewById(R.id.rating_comment)).setText("Smooth ride");
        SignedInStart.text(rating.getWindow().getDecorView(), "Submit").performClick();
        SignedInStart.await(rating::isFinishing);
        assertEquals("Thank you for rating your trip.", ShadowToast.getTextOfLatestToast());
        JsonObject kept = FleetServer.shared().store.table("tripRatings").get(0);
        // The kept row joins trip id 1, the three stars set above, the tapped template's id and
        // the comment.
        assertEquals("1|3|[\"12\"]|Smooth ride", Store.text(kept, "TripId") + "|" + Store.text(kept, "RatingValue") + "|"
                + kept.get("RatingTemplateIds") + "|" + Store.text(kept, "TripComment"));
        // Hands the rating screen's result code back to the list, which then reloads and shows the
        // no-pending-review state.
        shadowOf(list).receiveResult(opened.intent, shadowOf(rating).getResultCode(), null);
        SignedInStart.await(() -> list.findViewById(R.id.no_pending_review).isShown());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.all_review_list_view)).getAdapter().getItemCount());
    }

    /** Two categories rated in turn: a template tapped in the first one is kept with it alone. */
    @Test
    public void aTemplateTappedInTheFirstCategoryStaysWithIt() throws Exception {
        openRating();
        // A second category with one template is added before a new rating screen opens, so the
        // new screen lists two rows; the screen from openRating was built before this insert.
        FleetServer.shared().store.insert("ratingTemplates", null, JsonParser.parseString("{\"MasterRatingId\": \"2\", "
                + "\"RatingName\": \"Vehicle\", \"RatingTypeName\": \"Star\", \"RatingTypeValue\": [{\"TemplateId\": \"21\", "
                + "\"MasterRatingId\": \"2\", \"RatingName\": \"Vehicle\", \"RatingValueName\": \"Good\", \"RatingValue\": \"3\", "
                + "\"TemplateName\": \"Clean\"}]}").getAsJsonObject());
        Activity rating = SignedInStart.open(TripRatingActivity.class, opened.intent);
        RecyclerView rows = rating.findViewById(R.id.trip_rating_list);
        // Rows are read by position: row 0 is the first category, row 1 the added one.
        SignedInStart.await(() -> rows.getChildCount() == 2);
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.he)).setRating(3);
        ((RatingBar) rows.getChildAt(1).findViewById(R.id.he)).setRating(3);
        SignedInStart.text(rows.getChildAt(0), "Trip").performClick();
        SignedInStart.text(rating.getWindow().getDecorView(), "Submit").performClick();
        SignedInStart.await(rating::isFinishing);
        List<JsonObject> kept = FleetServer.shared().store.table("tripRatings");
        // Each category is stored as its own row: the first keeps the tapped template and the
        // second an empty list, so a tap does not carry over into the next category.
        assertEquals("1[\"12\"] 2[]", Store.text(kept.get(0), "RatingId") + kept.get(0).get("RatingTemplateIds") + " "
                + Store.text(kept.get(1), "RatingId") + kept.get(1).get("RatingTemplateIds"));
    }

    @Test
    public void unratedSubmitIsRefused() throws Exception {
        Activity rating = openRating();
        SignedInStart.text(rating.getWindow().getDecorView(), "Submit").performClick();
        SignedInStart.await(() -> "Please rate the trip.".equals(ShadowToast.getTextOfLatestToast()));
        // With no rating set, the screen stays open and nothing reaches the tripRatings table.
        assertTrue(!rating.isFinishing() && FleetServer.shared().store.table("tripRatings").isEmpty());
    }
}
