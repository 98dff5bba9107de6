/*
 * Holds one static, non-final int field in the layout of an Android R id table.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static int a = 2131364019;
}
