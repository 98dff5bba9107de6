/*
 * Holds eight static, non-final int fields in the layout of an Android R layout table. They are
 * named by ordinal and declared out of ordinal order.
 */
package com.elsafen.voip;

public abstract class R$layout {
    public static int layoutSecond = 2131558449;
    public static int layoutFourth = 2131558629;
    public static int layoutEighth = 2131558827;
    public static int layoutSeventh = 2131558660;
    public static int layoutFifth = 2131558643;
    public static int layoutSixth = 2131558646;
    public static int layoutFirst = 2131558443;
    public static int layoutThird = 2131558475;
}
