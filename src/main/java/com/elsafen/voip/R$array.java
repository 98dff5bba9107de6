/*
 * Holds two static, non-final int fields in the layout of an Android R array table.
 */
package com.elsafen.voip;

public abstract class R$array {
    public static int arrayFirst = 2130903040;
    public static int arraySecond = 2130903041;
}
