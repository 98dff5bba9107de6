/*
 * Holds three static, non-final int fields in the layout of an Android R id table.
 */
package androidx.fragment;

public abstract class R$id {
    public static int a = 2131362837;
    public static int b = 2131363676;
    public static int c = 2131364025;
}
