/*
 * Publishes the latest messaging token through a static field any class can read. The base class's
 * onNewToken runs first, then the field is overwritten on every call.
 */
package com.obrario.keralarecipes.utilities;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Keeps the messaging token in token whenever Firebase hands out a new one. It stays null until
 * the first token arrives.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    public static String token;

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        token = refreshedToken;
    }
}
