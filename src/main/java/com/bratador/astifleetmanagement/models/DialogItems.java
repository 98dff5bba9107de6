/*
 * Pairs a display label with an icon resource id for one dialog entry. toString returns only the
 * label.
 */
package com.bratador.astifleetmanagement.models;

public class DialogItems {
    public final String text;

    /**
     * Icon resource Id
     */
    public final int icon;

    /**
     * The icon arrives as an Integer and is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public DialogItems(String text, Integer icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
