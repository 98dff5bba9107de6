/*
 * Checks the no-show panel of CaldroidFragment: showNoShowDetails fills in and shows the panel,
 * its unblock button forwards clicks to the listener's onUnblockClick, and hideNoShowDetails hides
 * it again. The two tests differ only in the fifth argument, 1 against 2, and that alone decides
 * whether the button is shown.
 */
package com.taldavo.library.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoShowPanelTest {

    /**
     * Counts onUnblockClick calls; a fresh instance per test means it starts at zero.
     */
    private int unblockClicks;

    /**
     * No month or year arguments are set here, as these tests look only at the panel.
     */
    private CaldroidFragment showCalendar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaldroidFragment calendar = CaldroidFragment.newInstance();
        calendar.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
            }

            @Override
            public void onUnblockClick() {
                unblockClicks++;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        return calendar;
    }

    @Test
    public void blockedEmployeeWithUnblocksLeftCanAskToBeUnblocked() {
        CaldroidFragment calendar = showCalendar();

        // With these arguments the count line reads "3 of 3 in the last 2 months", as the
        // assertion below checks.
        calendar.showNoShowDetails(3, 3, 2, 2, 1, 1);

        View panel = calendar.requireView().findViewById(R.id.no_show_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("No shows: 3 of 3 in the last 2 months",
                ((TextView) panel.findViewById(R.id.no_show_count)).getText().toString());
        // performClick runs the click listener synchronously, so the count is already 1 on the
        // next line.
        panel.findViewById(R.id.no_show_unblock_button).performClick();
        assertEquals(1, unblockClicks);
    }

    @Test
    public void noUnblockButtonOnceTheUnblockLimitIsUsed() {
        CaldroidFragment calendar = showCalendar();

        // Raising the fifth argument from 1 to 2 while the sixth stays 1 leaves the unblock button
        // GONE.
        calendar.showNoShowDetails(3, 3, 2, 2, 2, 1);

        assertEquals(View.GONE, calendar.requireView().findViewById(R.id.no_show_unblock_button).getVisibility());
        calendar.hideNoShowDetails();
        assertEquals(View.GONE, calendar.requireView().findViewById(R.id.no_show_panel).getVisibility());
    }
}
