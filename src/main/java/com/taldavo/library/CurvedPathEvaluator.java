/*
 * Returns the point at fraction t on a cubic Bezier from p0 to p1, using p1's control points; t =
 * 0 gives p0, and t = 1 gives p1.
 */
package com.taldavo.library;

import android.animation.TypeEvaluator;

public class CurvedPathEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float t, Point p0, Point p1) {
        float rt = 1 - t;
        return new Point(rt * rt * rt * p0.x + 3 * rt * rt * t * p1.control1X + 3 * rt * t * t * p1.control2X + t * t * t * p1.x,
                rt * rt * rt * p0.y + 3 * rt * rt * t * p1.control1Y + 3 * rt * t * t * p1.control2Y + t * t * t * p1.y);
    }
}
