/*
 * Nine dimen-kind numeric identifiers, each set by the static block to the value its name spells.
 */
package com.taldavo.library;

public abstract class R$dimen {
    public static int dimen_2131165976;
    public static int dimen_2131165977;
    public static int dimen_2131165978;
    public static int dimen_2131165979;
    public static int dimen_2131166063;
    public static int dimen_2131166883;
    public static int dimen_2131166884;
    public static int dimen_2131166885;
    public static int dimen_2131166886;

    static {
        // Runs once before any field of the class is first read, so readers never see the default
        // of 0 in place of these values.
        R$dimen.dimen_2131165976 = 2131165976;
        R$dimen.dimen_2131165977 = 2131165977;
        R$dimen.dimen_2131165978 = 2131165978;
        R$dimen.dimen_2131165979 = 2131165979;
        R$dimen.dimen_2131166063 = 2131166063;
        R$dimen.dimen_2131166883 = 2131166883;
        R$dimen.dimen_2131166884 = 2131166884;
        R$dimen.dimen_2131166885 = 2131166885;
        R$dimen.dimen_2131166886 = 2131166886;
    }
}
