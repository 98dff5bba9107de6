package com.taldavo.library.skeleton;

import android.view.View;

/**
 * Entry point for covering a view with a skeleton while its data loads.
 */
public class Skeleton {

    private Skeleton() {
    }

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
