/*
 * Builds the two points a cubic curve path needs: a start point, and an end point carrying two
 * control points derived from both ends.
 */
package com.taldavo.library;

import java.util.ArrayList;
import java.util.List;

public class CurvedAnimator {

    protected List points;

    public CurvedAnimator(float x, float y, float toX, float toY) {
        points = new ArrayList();
        points.add(new Point(x, y));

        // Example: from (100, 200) to (300, 400) gives control points (450, 300) and (200, 900).
        points.add(new Point(Math.max(x, toX) * 1.5f, (y + toY) / 2f,
                (x + toX) / 2f, Math.max(y, toY) * 2.25f, toX, toY));
    }

    public Object[] toPointArray() {
        return points.toArray();
    }
}
