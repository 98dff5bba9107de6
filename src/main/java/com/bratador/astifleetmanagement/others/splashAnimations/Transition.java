package com.bratador.astifleetmanagement.others.splashAnimations;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * Represent a Ken Burns Transition
 * Can returns the interpolated value of it's parameters for a given time (in milliseconds)
 */
public class Transition {

    /**
     * This rect is reused for every interpolated result, so no allocation happens per frame.
     */
    private final RectF mTempRect = new RectF();
    private RectF mStartRect; // start view port
    private RectF mEndRect;
    private long mDuration; // Animation duration in milliseconds

    private float mWidthDelta; // used to improve performance a bit
    private float mHeightDelta;
    private float mCenterXDelta;
    private float mCenterYDelta;

    private Interpolator mInterpolator; // transition interpolator

    public Transition(RectF startRect, RectF endRect, long duration, Interpolator interpolator) {
        // Start and end must share an aspect ratio within 0.01 after rounding, or this throws.
        if (!MathUtils.ratiosMatch(startRect, endRect)) {
            throw new IncompatibleRatioException();
        }
        this.mStartRect = startRect;
        this.mEndRect = endRect;
        this.mDuration = duration;
        this.mInterpolator = interpolator;

        // The deltas are computed once, so each frame only scales them by the eased ratio.
        mWidthDelta = endRect.width() - startRect.width();
        mHeightDelta = endRect.height() - startRect.height();
        mCenterXDelta = endRect.centerX() - startRect.centerX();
        mCenterYDelta = endRect.centerY() - startRect.centerY();
    }

    public RectF getEndRect() {
        return mEndRect;
    }

    public long getDuration() {
        return mDuration;
    }

    public RectF getInterpolatedRect(long time) {

        // Times past mDuration are clamped to 1, so the end rect is held.
        float ratio = Math.min((float) time / mDuration, 1.0f);
        ratio = mInterpolator.getInterpolation(ratio);

        float width = mStartRect.width() + mWidthDelta * ratio;
        float height = mStartRect.height() + mHeightDelta * ratio;

        float ccenterX = mStartRect.centerX() + mCenterXDelta * ratio;
        float ccenterY = mStartRect.centerY() + mCenterYDelta * ratio;

        // Size and center are interpolated rather than corners. Example: width 100 to 80 at ratio
        // 0.5 gives 90.
        float x = ccenterX - width / 2;
        float y = ccenterY - height / 2;

        // write transition rect to our temp rect
        mTempRect.set(x, y, x + width, y + height);
        // The same instance comes back on every call and is overwritten by the next one. Copy it
        // to keep the value.
        return mTempRect;
    }

    /**
     * Thrown when the start and end rects of a transition differ in aspect ratio.
     */
    public static class IncompatibleRatioException extends RuntimeException {
        public IncompatibleRatioException() {
            super("Can't perform Ken Burns effect on rects with distinct aspect ratios!");
        }
    }
}
