package com.bratador.astifleetmanagement.view.activities;

/**
 * Declares no members, so a subclass inherits only Object's behaviour.
 */
public abstract class AbstractActivityBase2 {
}
