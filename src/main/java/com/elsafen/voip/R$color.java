/*
 * Holds five static, non-final int fields in the layout of an Android R color table, named by
 * ordinal.
 */
package com.elsafen.voip;

public abstract class R$color {
    public static int colorFirst = 2131099861;
    public static int colorSecond = 2131099872;
    public static int colorThird = 2131099873;
    public static int colorFourth = 2131099874;
    public static int colorFifth = 2131099875;
}
