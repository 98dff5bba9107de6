/*
 * Twelve string-kind identifiers, each assigned by the static block the number in its own field
 * name.
 */
package com.taldavo.library;

/**
 * These are non-final statics, so a caller that branches on them must compare with if-else,
 * because case labels need constants.
 */
public abstract class R$string {
    public static int string_2131951790;
    public static int string_2131951791;
    public static int string_2131952143;
    public static int string_2131952144;
    public static int string_2131952145;
    public static int string_2131952147;
    public static int string_2131952148;
    public static int string_2131952150;
    public static int string_2131952151;
    public static int string_2131952152;
    public static int string_2131952153;
    public static int string_2131952632;

    static {
        // Any read of a field here triggers class initialization first, and that runs this block.
        R$string.string_2131951790 = 2131951790;
        R$string.string_2131951791 = 2131951791;
        R$string.string_2131952143 = 2131952143;
        R$string.string_2131952144 = 2131952144;
        R$string.string_2131952145 = 2131952145;
        R$string.string_2131952147 = 2131952147;
        R$string.string_2131952148 = 2131952148;
        R$string.string_2131952150 = 2131952150;
        R$string.string_2131952151 = 2131952151;
        R$string.string_2131952152 = 2131952152;
        R$string.string_2131952153 = 2131952153;
        R$string.string_2131952632 = 2131952632;
    }
}
