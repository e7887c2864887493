/*
 * Logs each incoming Firebase Cloud Messaging message under the FirebaseMsgService tag: the value
 * from h(), the g() collection when it isn't empty, and i().a() when i() isn't null. Nothing else
 * is done with the message.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.N_2;

public class FireBaseMessage extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(N_2 remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.h());

        if (remoteMessage.g().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.g());
        }

        if (remoteMessage.i() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.i().a());
        }
    }
}
