/*
 * Turns ItemStoreBridge's payment, error and untreated-ids callbacks into NativeCalls entries
 * under Robolectric, with the item id first and the restore flag next.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ItemStoreBridge.class)
public class ShadowItemStoreBridge {

    @Implementation
    protected static void didFinishPayment(String itemId, boolean isRestore) {
        NativeCalls.record("didFinishPayment", itemId, isRestore);
    }

    @Implementation
    protected static void didHappenedError(String itemId, boolean isRestore, int code) {
        NativeCalls.record("didHappenedError", itemId, isRestore, code);
    }

    @Implementation
    protected static void gotUntreatedItemIds(String[] args) {
        // The cast keeps the array as one argument instead of spreading it into the varargs, so
        // the entry reads gotUntreatedItemIds[[a, b]].
        NativeCalls.record("gotUntreatedItemIds", (Object) args);
    }
}
