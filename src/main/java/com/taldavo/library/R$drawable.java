/*
 * Holds ten drawable-kind identifiers; reading R$drawable.drawable_2131230865, for example,
 * returns 2131230865.
 */
package com.taldavo.library;

/**
 * The abstract modifier blocks instantiation, so all access is static.
 */
public abstract class R$drawable {
    public static int drawable_2131230865;
    public static int drawable_2131230916;
    public static int drawable_2131230917;
    public static int drawable_2131231175;
    public static int drawable_2131231176;
    public static int drawable_2131231177;
    public static int drawable_2131231243;
    public static int drawable_2131231393;
    public static int drawable_2131231551;
    public static int drawable_2131231555;

    static {
        // Each line writes only its own field, so reordering the lines changes no value.
        R$drawable.drawable_2131230865 = 2131230865;
        R$drawable.drawable_2131230916 = 2131230916;
        R$drawable.drawable_2131230917 = 2131230917;
        R$drawable.drawable_2131231175 = 2131231175;
        R$drawable.drawable_2131231176 = 2131231176;
        R$drawable.drawable_2131231177 = 2131231177;
        R$drawable.drawable_2131231243 = 2131231243;
        R$drawable.drawable_2131231393 = 2131231393;
        R$drawable.drawable_2131231551 = 2131231551;
        R$drawable.drawable_2131231555 = 2131231555;
    }
}
