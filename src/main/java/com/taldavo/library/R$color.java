/*
 * Maps each color-kind field to the number in its own name, assigned in the static block when the
 * class initializes.
 */
package com.taldavo.library;

public abstract class R$color {
    /**
     * Not final, so these are not compile-time constants: they can't label switch cases, and an
     * assignment anywhere else would change what later readers get.
     */
    public static int color_2131099688;
    public static int color_2131099691;
    public static int color_2131099692;
    public static int color_2131099800;
    public static int color_2131100755;
    public static int color_2131100758;
    public static int color_2131100759;
    public static int color_2131100760;
    public static int color_2131100761;
    public static int color_2131100848;
    public static int color_2131101215;
    public static int color_2131101216;
    public static int color_2131101228;
    public static int color_2131101258;

    static {
        // A field with no line in this block would keep Java's default of 0.
        R$color.color_2131099688 = 2131099688;
        R$color.color_2131099691 = 2131099691;
        R$color.color_2131099692 = 2131099692;
        R$color.color_2131099800 = 2131099800;
        R$color.color_2131100755 = 2131100755;
        R$color.color_2131100758 = 2131100758;
        R$color.color_2131100759 = 2131100759;
        R$color.color_2131100760 = 2131100760;
        R$color.color_2131100761 = 2131100761;
        R$color.color_2131100848 = 2131100848;
        R$color.color_2131101215 = 2131101215;
        R$color.color_2131101216 = 2131101216;
        R$color.color_2131101228 = 2131101228;
        R$color.color_2131101258 = 2131101258;
    }
}
