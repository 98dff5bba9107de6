/*
 * An abstract class with no members, so it cannot be instantiated.
 */
package com.elsafen.voip.call;

public abstract class CallNotificationChannel {}
