/*
 * Holds one static, non-final int field in the layout of an Android R style table.
 */
package com.elsafen.voip;

public abstract class R$style {
    public static int styleFirst = 2132017525;
}
