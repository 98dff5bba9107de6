/*
 * Sixteen layout-kind identifiers, each field equal to the number in its name once the static
 * block has run at class initialization.
 */
package com.taldavo.library;

/**
 * The fields are public and writable, and a static field has one value for all code using this
 * class, so a write anywhere changes what every later reader sees.
 */
public abstract class R$layout {
    public static int layout_2131558444;
    public static int layout_2131558458;
    public static int layout_2131558535;
    public static int layout_2131558586;
    public static int layout_2131558647;
    public static int layout_2131558664;
    public static int layout_2131558678;
    public static int layout_2131558688;
    public static int layout_2131558698;
    public static int layout_2131558754;
    public static int layout_2131558808;
    public static int layout_2131558907;
    public static int layout_2131558928;
    public static int layout_2131558936;
    public static int layout_2131558954;
    public static int layout_2131558955;

    static {
        // Example: reading R$layout.layout_2131558444 returns 2131558444; a field left out of this
        // block would return 0 instead.
        R$layout.layout_2131558444 = 2131558444;
        R$layout.layout_2131558458 = 2131558458;
        R$layout.layout_2131558535 = 2131558535;
        R$layout.layout_2131558586 = 2131558586;
        R$layout.layout_2131558647 = 2131558647;
        R$layout.layout_2131558664 = 2131558664;
        R$layout.layout_2131558678 = 2131558678;
        R$layout.layout_2131558688 = 2131558688;
        R$layout.layout_2131558698 = 2131558698;
        R$layout.layout_2131558754 = 2131558754;
        R$layout.layout_2131558808 = 2131558808;
        R$layout.layout_2131558907 = 2131558907;
        R$layout.layout_2131558928 = 2131558928;
        R$layout.layout_2131558936 = 2131558936;
        R$layout.layout_2131558954 = 2131558954;
        R$layout.layout_2131558955 = 2131558955;
    }
}
