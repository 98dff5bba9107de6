/*
 * Holds six int arrays of identifiers plus index fields that name positions within them. An index
 * field attrs_X_n holds n, the position of an element in array attrs_X, so code can pick an entry
 * by position rather than by value. Each array's first element equals the number in its own name.
 * Everything gets its value in the static block at class initialization.
 */
package com.taldavo.library;

/**
 * Abstract and all-static; the arrays are shared objects, so writing an element through any
 * reference changes it for every reader.
 */
public abstract class R$styleable {
    /**
     * Index fields for attrs_16842804 are declared before that array; declaration order has no
     * effect, as all values come from the static block.
     */
    public static int attrs_16842804_15;
    public static int attrs_16842804_16;
    public static int attrs_16842804_17;
    public static int attrs_16842804_18;
    public static int attrs_16842804_19;
    public static int attrs_16842804_20;
    public static int attrs_16842804_21;
    public static int attrs_16842804_22;
    public static int attrs_16842804_23;
    public static int attrs_16842804_24;
    public static int attrs_16842804_26;
    public static int attrs_16842804_27;
    public static int attrs_16842804_28;
    public static int attrs_16842804_29;
    public static int attrs_16842804_30;
    public static int[] attrs_16842904;
    public static int attrs_16842904_0;
    public static int attrs_16842904_1;
    public static int[] attrs_2130968824;
    public static int attrs_2130968824_0;
    public static int attrs_2130968824_1;
    public static int attrs_2130968824_2;
    public static int attrs_2130968824_3;
    public static int[] attrs_2130969106;
    public static int[] attrs_2130969940;
    public static int[] attrs_2130968946;
    public static int attrs_2130968946_0;
    public static int attrs_2130968946_1;
    public static int attrs_2130968946_2;
    public static int[] attrs_16842804;
    public static int attrs_16842804_1;
    public static int attrs_16842804_2;
    public static int attrs_16842804_3;
    public static int attrs_16842804_4;
    public static int attrs_16842804_5;
    public static int attrs_16842804_6;
    public static int attrs_16842804_8;
    public static int attrs_16842804_11;
    public static int attrs_16842804_12;
    public static int attrs_16842804_13;
    public static int attrs_16842804_14;

    static {
        // A two-element array; its index fields 0 and 1 cover both positions.
        R$styleable.attrs_16842904 = new int[] { 16842904, 16842964 };
        R$styleable.attrs_16842904_0 = 0;
        R$styleable.attrs_16842904_1 = 1;
        R$styleable.attrs_2130968824 = new int[] { 2130968824, 2130968825, 2130968826, 2130968827 };
        R$styleable.attrs_2130968824_0 = 0;
        R$styleable.attrs_2130968824_1 = 1;
        R$styleable.attrs_2130968824_2 = 2;
        R$styleable.attrs_2130968824_3 = 3;
        // This array and the next have no index fields in this class, so readers must use literal
        // positions.
        R$styleable.attrs_2130969106 = new int[] { 2130969106, 2130969107 };
        // Six consecutive values starting at 2130969940; four of them match fields of R$attr.
        R$styleable.attrs_2130969940 = new int[] { 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945 };
        R$styleable.attrs_2130968946 = new int[] { 2130968946, 2130969419, 2130969765 };
        R$styleable.attrs_2130968946_0 = 0;
        R$styleable.attrs_2130968946_1 = 1;
        R$styleable.attrs_2130968946_2 = 2;
        // Holds 31 entries at positions 0 to 30, with index fields for some positions only. For
        // example, index 4 selects 16842904, the value that also opens attrs_16842904, and index
        // 30 selects the last entry, 2130970027.
        R$styleable.attrs_16842804 = new int[] { 16842804, 16842901, 16842902, 16842903, 16842904, 16842927, 16842965, 16842998, 16843039, 16843071, 16843072, 16843087, 16843117, 16843118, 16843121, 16843287, 16843288, 16843666, 16843667, 16843692, 2130968643, 2130968644, 2130968646, 2130968648, 2130968662, 2130968670, 2130968759, 2130968956, 2130969008, 2130969473, 2130970027 };
        R$styleable.attrs_16842804_1 = 1;
        R$styleable.attrs_16842804_2 = 2;
        R$styleable.attrs_16842804_3 = 3;
        R$styleable.attrs_16842804_4 = 4;
        R$styleable.attrs_16842804_5 = 5;
        R$styleable.attrs_16842804_6 = 6;
        R$styleable.attrs_16842804_8 = 8;
        R$styleable.attrs_16842804_11 = 11;
        R$styleable.attrs_16842804_12 = 12;
        R$styleable.attrs_16842804_13 = 13;
        R$styleable.attrs_16842804_14 = 14;
        R$styleable.attrs_16842804_15 = 15;
        R$styleable.attrs_16842804_16 = 16;
        R$styleable.attrs_16842804_17 = 17;
        R$styleable.attrs_16842804_18 = 18;
        R$styleable.attrs_16842804_19 = 19;
        R$styleable.attrs_16842804_20 = 20;
        R$styleable.attrs_16842804_21 = 21;
        R$styleable.attrs_16842804_22 = 22;
        R$styleable.attrs_16842804_23 = 23;
        R$styleable.attrs_16842804_24 = 24;
        R$styleable.attrs_16842804_26 = 26;
        R$styleable.attrs_16842804_27 = 27;
        R$styleable.attrs_16842804_28 = 28;
        R$styleable.attrs_16842804_29 = 29;
        // The largest index, 30, is this array's last position, so every index field stays within
        // its array's bounds.
        R$styleable.attrs_16842804_30 = 30;
    }
}
