/*
 * Gives each field, one identifier of the id kind, the number spelled in its own name; the static
 * initializer does this once, when the class first loads. The fields are declared in mixed order
 * but assigned in ascending order, and since each assignment writes only its own field, both
 * orders give the same values.
 */
package com.taldavo.library;

/**
 * Abstract and holding only static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class R$id {
    /**
     * Not final, so these are not compile-time constants: they can't be switch case labels, and a
     * write from any code changes the value every later reader of that field sees.
     */
    public static int id_2131363041;
    public static int id_2131363152;
    public static int id_2131363168;
    public static int id_2131363239;
    public static int id_2131363328;
    public static int id_2131363334;
    public static int id_2131363380;
    public static int id_2131363382;
    public static int id_2131363383;
    public static int id_2131363393;
    public static int id_2131363423;
    public static int id_2131363425;
    public static int id_2131363563;
    public static int id_2131363565;
    public static int id_2131363566;
    public static int id_2131363567;
    public static int id_2131363568;
    public static int id_2131363573;
    public static int id_2131363649;
    public static int id_2131363710;
    public static int id_2131363737;
    public static int id_2131363821;
    public static int id_2131363897;
    public static int id_2131363903;
    public static int id_2131363922;
    public static int id_2131363928;
    /**
     * Lower numbers such as this one are interleaved with higher ones in the declarations; a
     * field's position in this list has no bearing on its value.
     */
    public static int id_2131362325;
    public static int id_2131363955;
    public static int id_2131362355;
    public static int id_2131364003;
    public static int id_2131362363;
    public static int id_2131364004;
    public static int id_2131362441;
    public static int id_2131364005;
    public static int id_2131362442;
    public static int id_2131364008;
    public static int id_2131362443;
    public static int id_2131364030;
    public static int id_2131362454;
    public static int id_2131364032;
    public static int id_2131362539;
    public static int id_2131362549;
    public static int id_2131362557;
    public static int id_2131362622;
    public static int id_2131362800;
    public static int id_2131362801;
    public static int id_2131362802;
    public static int id_2131362803;
    public static int id_2131362824;
    public static int id_2131362825;
    public static int id_2131362870;
    public static int id_2131362872;
    public static int id_2131362881;
    public static int id_2131362935;
    public static int id_2131362949;
    public static int id_2131362951;
    public static int id_2131362958;
    public static int id_2131362998;
    public static int id_2131363020;

    static {
        // Runs before the first read of any field here, so readers never see the default of 0; a
        // newly declared field needs its own line in this block or it keeps 0.
        R$id.id_2131362325 = 2131362325;
        R$id.id_2131362355 = 2131362355;
        R$id.id_2131362363 = 2131362363;
        R$id.id_2131362441 = 2131362441;
        R$id.id_2131362442 = 2131362442;
        R$id.id_2131362443 = 2131362443;
        R$id.id_2131362454 = 2131362454;
        R$id.id_2131362539 = 2131362539;
        R$id.id_2131362549 = 2131362549;
        R$id.id_2131362557 = 2131362557;
        R$id.id_2131362622 = 2131362622;
        // 2131362800 through 2131362803 are consecutive but independent: each is its own field, so
        // changing one shifts none of the others.
        R$id.id_2131362800 = 2131362800;
        R$id.id_2131362801 = 2131362801;
        R$id.id_2131362802 = 2131362802;
        R$id.id_2131362803 = 2131362803;
        R$id.id_2131362824 = 2131362824;
        R$id.id_2131362825 = 2131362825;
        R$id.id_2131362870 = 2131362870;
        R$id.id_2131362872 = 2131362872;
        R$id.id_2131362881 = 2131362881;
        R$id.id_2131362935 = 2131362935;
        R$id.id_2131362949 = 2131362949;
        R$id.id_2131362951 = 2131362951;
        R$id.id_2131362958 = 2131362958;
        R$id.id_2131362998 = 2131362998;
        R$id.id_2131363020 = 2131363020;
        // From here the block continues with the numbers declared first above, such as
        // id_2131363041 at the head of the declarations.
        R$id.id_2131363041 = 2131363041;
        R$id.id_2131363152 = 2131363152;
        R$id.id_2131363168 = 2131363168;
        R$id.id_2131363239 = 2131363239;
        R$id.id_2131363328 = 2131363328;
        R$id.id_2131363334 = 2131363334;
        R$id.id_2131363380 = 2131363380;
        R$id.id_2131363382 = 2131363382;
        R$id.id_2131363383 = 2131363383;
        R$id.id_2131363393 = 2131363393;
        R$id.id_2131363423 = 2131363423;
        R$id.id_2131363425 = 2131363425;
        R$id.id_2131363563 = 2131363563;
        R$id.id_2131363565 = 2131363565;
        R$id.id_2131363566 = 2131363566;
        R$id.id_2131363567 = 2131363567;
        R$id.id_2131363568 = 2131363568;
        R$id.id_2131363573 = 2131363573;
        R$id.id_2131363649 = 2131363649;
        R$id.id_2131363710 = 2131363710;
        R$id.id_2131363737 = 2131363737;
        R$id.id_2131363821 = 2131363821;
        R$id.id_2131363897 = 2131363897;
        R$id.id_2131363903 = 2131363903;
        R$id.id_2131363922 = 2131363922;
        R$id.id_2131363928 = 2131363928;
        R$id.id_2131363955 = 2131363955;
        R$id.id_2131364003 = 2131364003;
        R$id.id_2131364004 = 2131364004;
        R$id.id_2131364005 = 2131364005;
        R$id.id_2131364008 = 2131364008;
        R$id.id_2131364030 = 2131364030;
        // Last and largest assignment; reading R$id.id_2131364032 returns 2131364032.
        R$id.id_2131364032 = 2131364032;
    }
}
