package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Entry animations of the login logo and form and of the shuttle info cards. Each one starts
 * after delay milliseconds and leaves the view visible at its laid-out place.
 */
public abstract class Anims {

    private static final long DURATION = 600L;

    private static float offset(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The logo drops in from above while it fades in. */
    public static void flyInImage(Context context, View view, long delay) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setTranslationY(-offset(context, 120));
        view.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /** The form rises from below while it fades in. */
    public static void flyInLayout(Context context, View view, long delay) {
        if (view == null) return;
        view.setAlpha(0f);
        view.setTranslationY(offset(context, 200));
        view.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /** The card grows from the middle with a slight overshoot. */
    public static void animateIn(Context context, View view, long delay) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(delay).setDuration(DURATION / 2)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    /** The card slides up from the bottom edge. */
    public static void slideIn(Context context, View view, long delay) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(offset(context, 300));
        view.animate().translationY(0f).setStartDelay(delay).setDuration(DURATION / 2)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
