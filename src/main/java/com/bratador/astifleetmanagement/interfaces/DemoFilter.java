/*
 * Input filter for text fields that keeps an inserted chunk only when every character is an ASCII
 * letter or a space. Any other insertion is dropped whole.
 */
package com.bratador.astifleetmanagement.interfaces;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

//only alphabets,whitespaces ,backspace allowed
public class DemoFilter implements InputFilter {


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (source.equals("")) { // for backspace
            return source;
        }
        if (source.toString().matches("[a-zA-Z ]*")) {
            char[] chars = new char[end - start];
            TextUtils.getChars(source, start, end, chars, 0);
            return new String(chars);
        }
        // Returning an empty string rejects the entire insertion, so pasting "ab1" inserts nothing
        // rather than "ab".
        return "";
    }
}
