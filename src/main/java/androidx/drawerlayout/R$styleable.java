/*
 * Holds Android R-style styleable data: five int arrays of attribute identifiers and one int
 * field. All fields are static and non-final, and the arrays stay mutable.
 */
package androidx.drawerlayout;

public abstract class R$styleable {
    /**
     * It is never assigned here, so it keeps the int default of 0.
     */
    public static int c;
    public static int[] a = {16843173, 16843551, 16844359, 2130968629, 2130969323};
    public static int[] b = {2130969074};
    public static int[] d = {2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209};
    public static int[] e = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969200, 2130969210, 2130969211,
            2130969212, 2130970171};
    public static int[] f = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] g = {16843173, 16844052};
}
