/*
 * Process-wide singleton that forwards waiting-message submits and nearby-subscribe requests to
 * one registered Nearbylistner. setListener must run first, because both forwarding methods call
 * the listener directly.
 */
package com.bratador.astifleetmanagement.managers;

import com.bratador.astifleetmanagement.interfaces.Nearbylistner;

public class NearByMangaer {
    public Nearbylistner listener;
    private static NearByMangaer instance;

    public static NearByMangaer getInstance() {
        if (instance == null) {
                instance = new NearByMangaer();
            }
        return instance;
    }

    /**
     * A new listener replaces the previous one.
     */
    public void setListener(Nearbylistner listener) {
        this.listener = listener;
    }
    public void submitWaiting(String message){
        listener.sendWaitingSubmit(message);
    }
    public void subscribeNearby(){
        listener.sendSubscribeNearby();
    }

}
