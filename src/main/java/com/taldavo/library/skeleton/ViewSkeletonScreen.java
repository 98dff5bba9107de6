package com.taldavo.library.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a placeholder layout in the place of a view, with the same layout parameters, and puts the
 * view back on hide. The placeholder pulses while it is shown.
 */
public class ViewSkeletonScreen {

    private final View actualView;
    private final int skeletonLayoutId;
    private View skeletonView;
    private ObjectAnimator pulse;

    private ViewSkeletonScreen(Builder builder) {
        this.actualView = builder.view;
        this.skeletonLayoutId = builder.skeletonLayoutId;
    }

    private void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null || skeletonView != null) {
            return;
        }
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(skeletonLayoutId, parent, false);
        int index = parent.indexOfChild(actualView);
        parent.removeView(actualView);
        parent.addView(skeletonView, index, actualView.getLayoutParams());
        pulse = ObjectAnimator.ofFloat(skeletonView, View.ALPHA, 1f, 0.4f);
        pulse.setDuration(1000);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    /**
     * Puts the real view back where the skeleton is; does nothing when it is already back.
     */
    public void hide() {
        if (skeletonView == null) {
            return;
        }
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(skeletonView);
            parent.removeView(skeletonView);
            parent.addView(actualView, index, skeletonView.getLayoutParams());
        }
        skeletonView = null;
    }

    public static class Builder {

        private final View view;
        private int skeletonLayoutId;

        Builder(View view) {
            this.view = view;
        }

        /**
         * The layout shown in the view's place.
         */
        public Builder load(int skeletonLayoutId) {
            this.skeletonLayoutId = skeletonLayoutId;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
