/*
 * An abstract class with no members, so it cannot be instantiated.
 */
package com.elsafen.voip;

public abstract class VoipStrings {}
