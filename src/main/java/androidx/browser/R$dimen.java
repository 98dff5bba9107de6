/*
 * Holds two static int fields in the layout of an Android R dimension table; the fields are not
 * final.
 */
package androidx.browser;

public abstract class R$dimen {
    public static int a = 2131165941;
    public static int b = 2131165942;
}
