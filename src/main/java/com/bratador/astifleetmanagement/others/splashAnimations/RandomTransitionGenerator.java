package com.bratador.astifleetmanagement.others.splashAnimations;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

/**
 * A Random transition generator
 * It will create a transition from a random sub-rect generated from the source rect
 * It guarantees that 2 consecuitive animation will be connected describing a constant movement :)
 */
public class RandomTransitionGenerator implements TransitionGenerator {

  private  final Random mRandom = new Random(System.currentTimeMillis()); // Random generator
  private Transition mPreviousTransition; // Previous transition
  private RectF mPreviousRect;// Previous rect
  // Properties

  private long mDuration; // Duration in milliseconds
  private Interpolator mInterpolator; // transition interpolator

  /**
   * Construct a RandomTransitionGenerator
   * @param duration : the duration of the generated transitions
   * @param interpolator : the interpolator used by the generated transitions
   */
  public RandomTransitionGenerator(long duration, Interpolator interpolator) {
    setDuration(duration);
    setInterpolator(interpolator);
  }

  /**
   * Construct a RandomTransitionGenerator
   * Will use default interpolator (AccelerateDecelerateInterpolator)
   * Will use default duration (10000 = 10 seconds)
   */
  public RandomTransitionGenerator() {
    // Default settings are 10000 ms and accelerate-decelerate easing.
    this(10000L, new AccelerateDecelerateInterpolator());
  }

  /**
   * returns a random sub-rect within the coordiantes of srcRect having the
   * same ratio as ratioReference
   */
  private RectF randomSubRect(final RectF srcRect, final RectF ratioReference) {

    RectF rect;
    // create a rectangle having the same ratio as ratioReference
    // only 1 side will maintain the original size of the srcRect
    if (MathUtils.aspectRatio(srcRect) > MathUtils.aspectRatio(ratioReference)) {

      // srcRect is wider than the reference, so the full height is kept and the width is derived.
      // Example: src 200x100 with ref 50x100 gives w = (100 / 100) * 50 = 50.
      float w = (srcRect.height() / ratioReference.height()) * ratioReference.width();
      rect = new RectF(0, 0, w, srcRect.height());

    } else {

      // srcRect is narrower or the same ratio, so the full width is kept and the height is derived
      // in the same way.
      float h = (srcRect.width() / ratioReference.width()) * ratioReference.height();
      rect = new RectF(0, 0, srcRect.width(), h);
    }

    // now that we have the same ratio rectangle
    // we scale it by a random factor
    // between 0.75 and 1.0

    // roundTo the factor to prevent overflow issue
    float scaleFactor = MathUtils.roundTo(mRandom.nextFloat(), 2) * 0.25f + 0.75f;
    // The scale factor lies between 0.75 and 1.0 in steps of 0.0025. For example, nextFloat 0.4
    // gives 0.4 * 0.25 + 0.75 = 0.85.
    float newW = rect.width() * scaleFactor;
    float newH = rect.height() * scaleFactor;

    // get random translation
    float tX = (srcRect.width() - newW);
    float tY = (srcRect.height() - newH);

    // The offset keeps the sub-rect inside srcRect. nextInt needs a positive bound, so slack under
    // one pixel gives an offset of 0.
    tX = ((int) tX > 0) ? mRandom.nextInt((int) tX) : 0;
    tY = ((int) tY > 0) ? mRandom.nextInt((int) tY) : 0;

    return new RectF(tX, tY, newW + tX, newH + tY);
  }

  /**
   * Generate a transition with a random sub-rectangle within the given srcRect
   */
  @Override
  public Transition generateTransition(RectF srcRect, RectF dstRect) {

    // see if srcRect changed since last transition
    boolean srcRectChanged = mPreviousTransition == null ? true : !srcRect.equals(mPreviousRect);
    // This compares ratios, not sizes, so a resized view with the same ratio still continues the
    // previous movement.
    boolean imageViewChanged = mPreviousTransition == null ? true : ! MathUtils.ratiosMatch(mPreviousTransition.getEndRect(), dstRect);

    // start rect should be previous end rect if not changed
    RectF start = mPreviousTransition != null && !srcRectChanged && !imageViewChanged ? mPreviousTransition.getEndRect() : null;
    // if ImageView size has been changed, recalculate scale and center
    if (start == null || srcRectChanged || imageViewChanged) {
      // A fresh random start is picked on the first call or after either change. Otherwise the new
      // transition starts where the last one ended.
      start = randomSubRect(srcRect, dstRect);
    }
    // random sub rect
    final RectF end = randomSubRect(srcRect, dstRect);

    // create a transition
    Transition result = new Transition(start, end, mDuration, mInterpolator);

    // keep track of generated transitions
    mPreviousTransition = result;
    mPreviousRect = srcRect;

    return result;
  }

  /**
   * Set transition generation duration
   */
  public void setDuration(long duration) {
    this.mDuration = duration;
  }

  /**
   * set Interpolator for created transitions
   */
  public void setInterpolator(Interpolator interpolator) {
    this.mInterpolator = interpolator;
  }
}
