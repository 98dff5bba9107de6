/*
 * Signs in, then opens the drawer's Help item three times and clicks a different view in the
 * returned panel each time: M3, a1 and b. It checks the activity each one starts. The transport
 * desk lists two groups with a contact's text; FAQ shows a question; About leads on to
 * AstiInfotechActivity through its title.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help: the drawer's Help panel opens the transport desk (the branch's contacts), the FAQ and About us. */
@RunWith(RobolectricTestRunner.class)
public class TransportDeskActivityTest {

    @Test
    public void helpPanelOpensDeskFaqAndAbout() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // tapDrawerItem returns the view shown for the Help item, and the click is made inside it.
        SignedInStart.tapDrawerItem(home, "Help").findViewById(R.id.M3).performClick();
        TransportDeskActivity desk = (TransportDeskActivity) SignedInStart.openNext(home);
        ExpandableListView escalations = desk.findViewById(R.id.Bh);
        // The adapter is set once the desk's data has loaded, so the test polls for it before
        // counting groups.
        await(() -> escalations.getExpandableListAdapter() != null);
        assertEquals(2, escalations.getExpandableListAdapter().getGroupCount());
        String shown = SignedInStart.texts(escalations);
        // The rendered text is the assertion message, so a failure shows what the list displayed.
        assertTrue(shown, shown.contains("Kavya Nair, transport desk") && shown.contains("9800000500"));

        // Help is tapped again for each target, since every click leaves for a new activity.
        SignedInStart.tapDrawerItem(home, "Help").findViewById(R.id.a1).performClick();
        Activity faq = SignedInStart.openNext(home);
        assertTrue(faq instanceof FAQActivity);
        assertTrue(SignedInStart.texts(faq.getWindow().getDecorView()).contains("How do I claim a reimbursement?"));

        SignedInStart.tapDrawerItem(home, "Help").findViewById(R.id.b).performClick();
        Activity about = SignedInStart.openNext(home);
        assertTrue(about instanceof AboutUsActivity);
        // The title click on About must start AstiInfotechActivity, which is checked on the next
        // line.
        about.findViewById(R.id.asti_title_tv).performClick();
        assertTrue(SignedInStart.openNext(about) instanceof AstiInfotechActivity);
    }
}
