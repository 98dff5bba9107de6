/*
 * Callback with a subscribe action and a message-carrying submit action.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface Nearbylistner {
    void sendSubscribeNearby();

    void sendWaitingSubmit(String message);
}
