/*
 * Robolectric tests of MaterialShowcaseView covering three cases: a showcase tied to an ID shows
 * until it is hidden and not again, one set up during a layout pass draws its dimming mask with a
 * clear hole over the target, and one whose target is GONE never shows or attaches. Each test
 * idles the main looper before checking isShowing, so any work the showcase posts there has run.
 * The drawing test needs native graphics so that draw produces real pixels to read.
 */
package com.taldavo.library.materialshowcaseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialShowcaseViewTest {

    @Test
    public void showcaseWithAnIdShowsOnlyUntilDismissed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View target = new View(activity);
        activity.setContentView(target);

        MaterialShowcaseView first = new MaterialShowcaseView(activity)
                .setup(activity, target, ToolConst.Params.EDIT_PROFILE, ToolConst.ShowCaseId.EDIT_PROFILE, 1);
        // Runs the tasks queued on the main looper; the showcase is checked only after they have
        // run.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isShowing());
        // Hiding the first showcase is what keeps the second one, with the same ID, from showing.
        first.hide();

        MaterialShowcaseView again = new MaterialShowcaseView(activity)
                .setup(activity, target, ToolConst.Params.EDIT_PROFILE, ToolConst.ShowCaseId.EDIT_PROFILE, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
    }

    /** Set up while its window lays out (as a list binds its first row), the showcase masks the screen around its target, not the target. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showcaseSetUpDuringLayoutMasksAroundItsTarget() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous subclass below store the showcase, since captured
        // locals must be effectively final.
        MaterialShowcaseView[] showcase = new MaterialShowcaseView[1];
        View target = new View(activity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // Only the first layout pass creates a showcase; later passes would otherwise
                // stack new ones.
                if (showcase[0] == null) {
                    showcase[0] = new MaterialShowcaseView(activity)
                            .setup(activity, this, ToolConst.Params.BUS_SCHEDULE, ToolConst.ShowCaseId.BUS_SCHEDULE, 1);
                }
            }
        };
        FrameLayout screen = new FrameLayout(activity);
        // A 100 by 100 target puts its centre 50 pixels in from its top-left corner.
        screen.addView(target, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(screen);
        // idleFor advances the looper clock by a second, so delayed tasks run too, not just those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(showcase[0].isShowing());
        // Native graphics mode is what makes this bitmap hold real drawn pixels.
        Bitmap drawn = Bitmap.createBitmap(showcase[0].getWidth(), showcase[0].getHeight(), Bitmap.Config.ARGB_8888);
        showcase[0].draw(new Canvas(drawn));
        int[] at = new int[2];
        int[] base = new int[2];
        target.getLocationInWindow(at);
        showcase[0].getLocationInWindow(base);
        // Subtracting the showcase's window position from the target's turns the target into
        // showcase coordinates, and +50 lands on its centre. Alpha 0 there means the hole; alpha
        // 0xDD (221 of 255) in the far corner means the mask.
        assertEquals(0, Color.alpha(drawn.getPixel(at[0] - base[0] + 50, at[1] - base[1] + 50)));
        assertEquals(0xDD, Color.alpha(drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() - 1)));
    }

    /** A showcase whose target is hidden (its screen gone, as home's button once the drawer opens another) leaves the window unshown. */
    @Test
    public void showcaseOfAHiddenTargetIsNotShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View target = new View(activity);
        // The target is hidden before it is attached, so it is never laid out as visible.
        target.setVisibility(View.GONE);
        activity.setContentView(target);

        MaterialShowcaseView showcase = new MaterialShowcaseView(activity);
        showcase.show(target, ToolConst.Params.click_menu_toggle, ToolConst.ShowCaseId.show_case__menu_edit_option, Gravity.TOP);
        ShadowLooper.idleMainLooper();

        assertFalse(showcase.isShowing());
        // A null parent shows the showcase was never added to the view tree.
        assertNull(showcase.getParent());
    }
}
