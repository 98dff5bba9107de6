/*
 * Getter that builds a new CallBlockManager on every call and stores it in a field before
 * returning it.
 */
package com.bratador.astifleetmanagement.managers;

public class CallBlockManager {

    CallBlockManager callBlockManager;

    public CallBlockManager getCallBlockManager() {
        callBlockManager = new CallBlockManager();

        return callBlockManager;
    }
}
