/*
 * Checks that the manifest sends two Firebase intent actions to FireBaseInstanceIDService and
 * FireBaseMessage, then starts each service under Robolectric and compares what it logged. Both
 * halves follow the same steps: build an intent limited to package org.cocos2dx.cpp, resolve it
 * through the PackageManager, run one start command, and read ShadowLog for the service's tag.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FireBaseServicesTest {

    /**
     * Gathers only the message text of each entry logged under the tag, in logged order, so
     * assertions compare whole sequences and ignore priority.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void declaredServicesTakeTokenRefreshesAndMessages() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("org.cocos2dx.cpp");
        // resolveService returns null when no declared service matches the action, so a missing
        // intent filter fails here with a NullPointerException rather than an assertion.
        assertEquals(FireBaseInstanceIDService.class.getName(), packages.resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(FireBaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The expected line is the fixed prefix plus whatever FirebaseInstanceId.a().d() returns
        // now, so the test holds without knowing that value.
        assertEquals(asList("デバイストークンを取得する: " + FirebaseInstanceId.a().d()), logs("MyFirebaseIIDService"));

        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("org.cocos2dx.cpp")
                .putExtra("from", "sender1").putExtra("gift", "gem").putExtra("body", "Hello");
        assertEquals(FireBaseMessage.class.getName(), packages.resolveService(message, 0).serviceInfo.name);
        Robolectric.buildService(FireBaseMessage.class, message).create().startCommand(0, 1);
        // Three extras are put on the intent, but the expected data payload holds only gift=gem,
        // so from and body are not expected among the data entries.
        assertEquals(asList("From: sender1", "Message data payload: {gift=gem}", "Message Notification Body: Hello"),
                logs("FirebaseMsgService"));
    }
}
