/*
 * Holds one static, non-final int field in the layout of an Android R attribute table.
 */
package androidx.drawerlayout;

public abstract class R$attr {
    public static int a = 2130969042;
}
