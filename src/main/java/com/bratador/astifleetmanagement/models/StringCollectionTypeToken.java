/*
 * Subclassing Gson's TypeToken keeps Collection<String> as a runtime type for generic
 * deserialization.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

class StringCollectionTypeToken extends TypeToken<Collection<String>> {
    OldPreferenceHelper helper;
}
