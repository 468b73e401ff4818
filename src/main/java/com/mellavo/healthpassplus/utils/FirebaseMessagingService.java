/*
 * Receives Firebase Cloud Messaging pushes and only logs them: the sender every time, and the
 * notification payload when the message carries one.
 */
package com.mellavo.healthpassplus.utils;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM From", remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.d("FCM Message", remoteMessage.getNotification().toString());
        }
    }
}
