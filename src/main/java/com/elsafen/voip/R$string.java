/*
 * Holds eight static, non-final int fields in the layout of an Android R string table. They are
 * named by ordinal and declared out of ordinal order.
 */
package com.elsafen.voip;

public abstract class R$string {
    public static int stringEighth = 2131952647;
    public static int stringFifth = 2131952094;
    public static int stringFirst = 2131951680;
    public static int stringFourth = 2131951811;
    public static int stringSecond = 2131951771;
    public static int stringSeventh = 2131952348;
    public static int stringSixth = 2131952131;
    public static int stringThird = 2131951772;
}
