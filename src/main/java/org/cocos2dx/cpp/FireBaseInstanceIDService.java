/*
 * Handles device token refresh events by reading the new token from the Firebase instance ID
 * object, writing it to the debug log and passing it to sendRegistrationToServer.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * ユーザーのデバイストークンを発行・管理するサービス
 */

public class FireBaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Tag used for every log line this service writes.
     */
    private static final String TAG = "MyFirebaseIIDService";

    /**
     * デバイストークンを更新した時に呼び出され、新しいデバイストークンを渡すメソッド
     */
    @Override
    public void onTokenRefresh() {
        // 更新されたデバイストークンを取得する
        String refreshedToken = FirebaseInstanceId.a().d();
        Log.d(TAG, "デバイストークンを取得する: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    // 現在は何もしない
    private void sendRegistrationToServer(String token) {
    }

}
