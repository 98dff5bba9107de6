package com.taldavo.library.materialshowcaseview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
        ShadowLooper.idleMainLooper();
        assertTrue(first.isShowing());
        first.hide();

        MaterialShowcaseView again = new MaterialShowcaseView(activity)
                .setup(activity, target, ToolConst.Params.EDIT_PROFILE, ToolConst.ShowCaseId.EDIT_PROFILE, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
    }
}
