/*
 * Holds fourteen static, non-final int fields in the layout of an Android R drawable table. They
 * are named by ordinal from first to fourteenth and declared in ascending value order. Their
 * values are not updated in place when resources change, so edit them only together with whatever
 * produced them.
 */
package com.elsafen.voip;

public abstract class R$drawable {
    public static int drawableFirst = 2131230844;
    public static int drawableSecond = 2131231074;
    public static int drawableThird = 2131231078;
    public static int drawableFourth = 2131231079;
    public static int drawableFifth = 2131231084;
    public static int drawableSixth = 2131231087;
    public static int drawableSeventh = 2131231088;
    public static int drawableEighth = 2131231110;
    public static int drawableNinth = 2131231142;
    public static int drawableTenth = 2131231160;
    public static int drawableEleventh = 2131231184;
    public static int drawableTwelfth = 2131231241;
    public static int drawableThirteenth = 2131231481;
    public static int drawableFourteenth = 2131231536;
}
