/*
 * Keeps at most one skeleton loading screen through a single static instance. show hides the
 * current screen, binds a new one over the given view from a layout id and stores it; hide and
 * hideScreen hide a screen and drop the stored reference.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.skeleton.Skeleton;
import com.taldavo.library.skeleton.ViewSkeletonScreen;

public class SkeltonViewer {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final SkeltonViewer instance = new SkeltonViewer();
    private ViewSkeletonScreen skeletonScreen;


    private SkeltonViewer() {

    }

    public static SkeltonViewer getInstance() {
        return instance;
    }

    public void hide() {
        try {
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
        } catch (Exception e) {
            // failures while hiding are ignored
        }
        skeletonScreen = null;

    }

    /**
     * Hides the screen passed in, which may differ from the stored one, and then the stored one.
     * An exception from the first call skips the second, but the reference is still cleared.
     */
    public void hideScreen(ViewSkeletonScreen skeletonScreen) {
        try {
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
            if (this.skeletonScreen != null) {
                this.skeletonScreen.hide();
            }

        } catch (Exception e) {
            // failures while hiding are ignored
        }
        this.skeletonScreen = null;

    }

    public synchronized ViewSkeletonScreen show(
            FragmentActivity activity, View view,
            int xmlId) {
        try {
            hide();

            // The activity is used only for this check; the skeleton is bound to the given view.
            if (activity != null
                    && activity.getPackageName() != null) {
                skeletonScreen = Skeleton.bind(view)
                        .load(xmlId)

                        .show();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        // When activity is null or binding throws, this returns null, because the previous
        // screen was already hidden and released.
        return skeletonScreen;


    }
}
