/*
 * Replaces each static callback of FireBaseBridge under Robolectric with a recorder. Remote
 * config, database, transaction, storage and value results then become NativeCalls entries in call
 * order. Arguments keep parameter order, e.g. gotURL("u", "k", true) is recorded as "gotURL[u, k,
 * true]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FireBaseBridge.class)
public class ShadowFireBaseBridge {

    @Implementation
    protected static void completeFetchAndActivate(boolean success) {
        NativeCalls.record("completeFetchAndActivate", success);
    }

    @Implementation
    protected static void detectChildAdded(String nodePath, Object value) {
        // The value is written using its own toString, so map and list values show in their Java
        // collection form.
        NativeCalls.record("detectChildAdded", nodePath, value);
    }

    @Implementation
    protected static void detectChildChanged(String nodePath, Object value) {
        NativeCalls.record("detectChildChanged", nodePath, value);
    }

    @Implementation
    protected static void detectChildRemoved(String nodePath, Object value) {
        NativeCalls.record("detectChildRemoved", nodePath, value);
    }

    @Implementation
    protected static void detectValueChanged(String nodePath, Object value) {
        NativeCalls.record("detectValueChanged", nodePath, value);
    }

    @Implementation
    protected static void finishedTransaction(String key, boolean success) {
        NativeCalls.record("finishedTransaction", key, success);
    }

    @Implementation
    protected static void gotFile(byte[] contents, String key, boolean success, int errCode, String errStr) {
        // deepToString prints a nested array element by element, so contents shows as its bytes,
        // e.g. [1, 2]; a null contents or errStr prints as null.
        NativeCalls.record("gotFile", contents, key, success, errCode, errStr);
    }

    @Implementation
    protected static void gotProgress(String key, float percent) {
        NativeCalls.record("gotProgress", key, percent);
    }

    @Implementation
    protected static void gotURL(String url, String key, boolean success) {
        NativeCalls.record("gotURL", url, key, success);
    }

    @Implementation
    protected static void gotValue(Object value, String key, boolean success) {
        NativeCalls.record("gotValue", value, key, success);
    }

    @Implementation
    protected static void removedValue(String nodePath, boolean success) {
        NativeCalls.record("removedValue", nodePath, success);
    }
}
