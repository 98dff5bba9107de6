/*
 * Holds one static, non-final int field in the layout of an Android R dimension table.
 */
package androidx.drawerlayout;

public abstract class R$dimen {
    public static int a = 2131165974;
}
