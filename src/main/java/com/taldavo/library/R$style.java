/*
 * One style-kind identifier, set to the number in its name at class initialization.
 */
package com.taldavo.library;

public abstract class R$style {
    public static int style_2132017457;

    static {
        R$style.style_2132017457 = 2132017457;
    }
}
