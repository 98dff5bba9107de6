/*
 * Holds one static, non-final int field in the layout of an Android R raw-resource table.
 */
package com.elsafen.voip;

public abstract class R$raw {
    public static int rawFirst = 2131886084;
}
