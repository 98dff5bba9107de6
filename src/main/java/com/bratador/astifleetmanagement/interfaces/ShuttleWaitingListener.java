/*
 * Declares no methods, so it acts only as a type.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ShuttleWaitingListener {
}
