/*
 * Follows one query from the form into its reply thread. The employee raises it, and the test puts
 * a desk reply straight into the store. The history list and the thread must then show the query
 * and the reply. Two employee replies follow, and the test checks that each one is stored.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Queries: a query raised is kept and listed with the desk's reply; the employee's reply joins the thread. */
@RunWith(RobolectricTestRunner.class)
public class QueryFragmentTest {

    @Test
    public void queryRaisedIsListedWithItsReplies() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.tapDrawerItem(home, "Complaints & Feedback");
        View form = fragment((FragmentActivity) home, QueryFragment.class).getView();
        Spinner templates = form.findViewById(R.id.fh);
        // Submitting waits until the single template has loaded, since the stored query's
        // TemplateDesc comes from it.
        await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 1);
        ((TextView) form.findViewById(R.id.ce)).setText("Please move my pickup to 8:15");
        form.findViewById(R.id.xf).performClick();
        Store store = FleetServer.shared().store;
        // Submitting is asynchronous, so the store is polled until the query is saved.
        await(() -> store.table("requests").size() == 1);
        JsonObject query = store.table("requests").get(0);
        // The description comes from the selected template, not from the typed text.
        assertEquals("Change of pickup time", Store.text(query, "TemplateDesc"));
        // the transport desk answers from its own portal
        store.insert("requestReplies", "Id", JsonParser.parseString("{\"RequestId\": " + Store.text(query, "RequestId")
                + ", \"Message\": \"Done from Monday\", \"Name\": \"Transport desk\", \"PostedOn\": \"17-12-2026 10:00:00\","
                + " \"IsAdminReply\": true}").getAsJsonObject());

        // tapDrawerItem returns the opened screen's view, which holds the link to the query
        // history.
        View help = SignedInStart.tapDrawerItem(home, "Help");
        help.findViewById(R.id.c1).performClick();
        // openNext gives the activity that the previous click started.
        Activity history = SignedInStart.openNext(home);
        ListView queries = history.findViewById(R.id.query_history_list);
        // A ListView only has children once it has laid out rows, so this also waits for the list
        // to load.
        await(() -> queries.getChildCount() == 1);
        View row = queries.getChildAt(0);
        assertEquals("Please move my pickup to 8:15", ((TextView) row.findViewById(R.id.ca)).getText().toString());
        row.performClick();
        Activity thread = SignedInStart.openNext(history);
        RecyclerView replies = thread.findViewById(R.id.n2);
        // The thread starts with two rows, and each posted reply adds one, hence 3 below.
        await(() -> replies.getAdapter() != null && replies.getChildCount() == 2);
        assertTrue(SignedInStart.texts(replies).contains("Done from Monday"));
        ((TextView) thread.findViewById(R.id.o2)).setText("Thank you");
        // Posts the typed reply.
        thread.findViewById(R.id.K2).performClick();
        await(() -> replies.getChildCount() == 3);
        // The reply is stored with RaisedBy 102, the signed-in employee. Querying by that column
        // keeps the desk reply out.
        assertEquals("Thank you", Store.text(store.where("requestReplies", "RaisedBy", "102").get(0), "Message"));
        // a word that holds the letters of "null" is no empty reply
        ((TextView) thread.findViewById(R.id.o2)).setText("The annulled Monday pickup needs no cab");
        thread.findViewById(R.id.K2).performClick();
        // A second stored reply from 102 shows the text was posted and not refused as empty.
        await(() -> store.where("requestReplies", "RaisedBy", "102").size() == 2);
    }
}
