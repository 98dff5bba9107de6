package com.bratador.astifleetmanagement.others.utils;

/**
 * Null-safe text checks. Unlike Commonutils.isMeaningful, the words "null" and "NA" count as
 * text here.
 */
public abstract class StringUtils {

    /** True for any non-null text of at least one character, whitespace included. */
    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** True when the text holds at least one character that is not whitespace. */
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNonBlank(String value) {
        return isNotBlank(value);
    }

    public static boolean hasText(String value) {
        return isNotBlank(value);
    }
}
