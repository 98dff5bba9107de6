/*
 * Declares an abstract class that has no fields, methods or constructors.
 */
package com.bratador.astifleetmanagement.view.activities;

public abstract class AbstractEmptyActivity {
}
