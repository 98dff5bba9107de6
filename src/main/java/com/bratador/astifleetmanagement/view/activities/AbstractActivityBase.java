/*
 * Declares an empty abstract base type for activity classes, with no members.
 */
package com.bratador.astifleetmanagement.view.activities;

public abstract class AbstractActivityBase {
}
