/*
 * Holds numeric identifiers of the attr kind: the static initializer sets each field to the number
 * spelled in its name, once, when the class first loads.
 */
package com.taldavo.library;

/**
 * Abstract with only static members, so code reads it as R$attr.attr_2130969940 and never makes an
 * instance.
 */
public abstract class R$attr {
    public static int attr_2130969940;
    public static int attr_2130969942;
    public static int attr_2130969944;
    public static int attr_2130969945;
    public static int attr_2130969961;
    public static int attr_2130969963;
    public static int attr_2130970205;
    public static int attr_2130970206;
    public static int attr_2130970207;
    public static int attr_2130970208;
    public static int attr_2130970209;
    public static int attr_2130970210;
    public static int attr_2130970211;
    public static int attr_2130970212;
    public static int attr_2130970213;

    static {
        // This value is also the first element of R$styleable.attrs_2130969940, which also holds
        // the values of attr_2130969942, attr_2130969944 and attr_2130969945.
        R$attr.attr_2130969940 = 2130969940;
        R$attr.attr_2130969942 = 2130969942;
        R$attr.attr_2130969944 = 2130969944;
        R$attr.attr_2130969945 = 2130969945;
        R$attr.attr_2130969961 = 2130969961;
        R$attr.attr_2130969963 = 2130969963;
        R$attr.attr_2130970205 = 2130970205;
        R$attr.attr_2130970206 = 2130970206;
        R$attr.attr_2130970207 = 2130970207;
        R$attr.attr_2130970208 = 2130970208;
        R$attr.attr_2130970209 = 2130970209;
        R$attr.attr_2130970210 = 2130970210;
        R$attr.attr_2130970211 = 2130970211;
        R$attr.attr_2130970212 = 2130970212;
        R$attr.attr_2130970213 = 2130970213;
    }
}
