package com.bratador.astifleetmanagement.others.splashAnimations;

import android.graphics.RectF;

/**
 * A generator of transitions
 */
public interface TransitionGenerator {

  /**
   * Returns a transition used to animate between the 2 given rects
   * @param srcRect : the source rect
   * @param dstRect : the destination rect
   */
  public Transition generateTransition(RectF srcRect, RectF dstRect);
}
