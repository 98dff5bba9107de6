/*
 * Holds an end position and two Bezier control points; the two-argument constructor leaves both
 * control points at 0.
 */
package com.taldavo.library;

public class Point {

    protected float x;

    protected float y;

    protected float control1X;

    protected float control1Y;

    protected float control2X;

    protected float control2Y;

    /**
     * The control points come first; the last two arguments become x and y.
     */
    public Point(float control1X, float control1Y, float control2X, float control2Y, float toX, float toY) {
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.x = toX;
        this.y = toY;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
