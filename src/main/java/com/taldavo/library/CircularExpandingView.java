/*
 * Draws one circle centered in the view, its radius the expansion fraction times the
 * half-diagonal, so a fraction of 1 reaches the corners. Every animator that createAnimator builds
 * feeds its values through the one shared update listener into setExpandFraction. That method
 * stores the value and calls invalidate, so onDraw redraws with it. initPaint runs in the
 * constructor, so setColor and onDraw find a paint already made.
 */
package com.taldavo.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CircularExpandingView extends View {

    protected final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Paint object holding the color to draw with
     */
    protected Paint paint = null;

    /**
     * Current expansion fraction
     */
    protected float expandFraction = 0.0f;

    protected ValueAnimator.AnimatorUpdateListener updateListener;

    public CircularExpandingView(Context context) {
        super(context);
        // Built once per view and attached to every animator this view creates, so any animator
        // that is running writes the same fraction field.
        updateListener = animation -> onExpandUpdate(animation);

        initPaint();
    }

    private void onExpandUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        setExpandFraction(fraction);
    }

    public Animator createAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(updateListener);
        return animator;
    }

    public Animator createCollapseAnimator() {
        // Stops at 0.1, not 0, so a collapsed view still shows a small circle; the expand animator
        // starts from the same value.
        return createAnimator(1f, 0.1f);
    }

    public Animator createExpandAnimator() {
        return createAnimator(0.1f, 1f);
    }

    protected void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // center of the canvas
        int x = canvas.getWidth() / 2;
        // Example: a 600 by 800 canvas gives center (300, 400) and radius 500, so a fraction of
        // 0.1 draws a circle of radius 50.
        int y = canvas.getHeight() / 2;

        // distance from the center to a corner
        float radius = (float) Math.sqrt(x * x + y * y);

        // draw the circle scaled by the current expansion fraction
        canvas.drawCircle(x, y, radius * expandFraction, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setExpandFraction(float fraction) {
        this.expandFraction = fraction;
        invalidate();
    }
}
