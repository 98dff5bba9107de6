package com.bratador.astifleetmanagement.others.splashAnimations;

import android.graphics.RectF;

/**
 * Utiliy class for Math based operations
 */
public abstract class MathUtils {

  /**
   * get the aspect ration between the width and the height
   */
  protected static float aspectRatio(final RectF r) {
    return r.width() / r.height();
  }

  /**
   * returns true if the ratio of the 2 rects is the same
   */
  protected static boolean ratiosMatch(final RectF srcRect, final RectF dstRect) {
    // Both ratios are rounded to two decimals before comparing, so small float noise in width or
    // height still counts as a match.
    return Math.abs(roundTo(aspectRatio(srcRect), 2) - roundTo(aspectRatio(dstRect), 2)) <= .01f;
  }

  /**
   * round to a specified number of decimal digits
   */
  protected static float roundTo(final float value, final int scale) {

    final float pow = (float) Math.pow(10, scale); // shift the float value

    // Example: roundTo(0.4567f, 2) gives round(45.67) / 100 = 0.46.
    return Math.round(value * pow) / pow;
  }
}
