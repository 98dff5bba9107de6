/*
 * When Firebase issues a new messaging token, saves it in preferences first and then starts the
 * GcmUpdateService sync, so the stored token is already in place.
 */
package com.bratador.astifleetmanagement.others.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PreferenceHelper.getInstance().setGcmToken(token);
        GcmUpdateService.startSync();
    }
}
