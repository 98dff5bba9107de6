/*
 * Holds static, non-final int fields in the layout of an Android R id table. Twenty-six are named
 * by number words and two are extras. They are declared out of numeric-name order, so find a field
 * by its name rather than by its position.
 */
package com.elsafen.voip;

public abstract class R$id {
    public static int idEight = 2131362751;
    public static int idEleven = 2131362922;
    /**
     * The two extra fields sit among the numbered ones but follow no number, so they do not fill
     * any gap in the count.
     */
    public static int idExtraA = 2131363742;
    public static int idExtraB = 2131364002;
    public static int idFifteen = 2131363027;
    public static int idFive = 2131362541;
    public static int idFour = 2131362529;
    public static int idFourteen = 2131363018;
    public static int idNine = 2131362879;
    public static int idNineteen = 2131363323;
    public static int idOne = 2131362316;
    public static int idSeven = 2131362556;
    public static int idSeventeen = 2131363301;
    public static int idSix = 2131362542;
    public static int idTen = 2131362917;
    public static int idThirteen = 2131363017;
    public static int idThree = 2131362453;
    public static int idTwelve = 2131362993;
    public static int idTwo = 2131362329;
    public static int idEighteen = 2131363314;
    public static int idTwentyFive = 2131363576;
    public static int idTwentyFour = 2131363575;
    public static int idTwentyOne = 2131363439;
    public static int idSixteen = 2131363155;
    public static int idTwentySix = 2131363709;
    public static int idTwenty = 2131363419;
    public static int idTwentyThree = 2131363510;
    public static int idTwentyTwo = 2131363482;
}
