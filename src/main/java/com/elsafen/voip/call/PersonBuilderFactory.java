/*
 * Returns a new, empty android.app.Person.Builder on each call.
 */
package com.elsafen.voip.call;

import android.app.Person;

public abstract class PersonBuilderFactory {
    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}
