/*
 * Records LorlevikRewardBridge's start and close callbacks in NativeCalls, e.g. "didStart[]" and
 * "didClose[true]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LorlevikRewardBridge.class)
public class ShadowLorlevikRewardBridge {

    @Implementation
    protected static void didStart() {
        NativeCalls.record("didStart");
    }

    @Implementation
    protected static void didClose(boolean completed) {
        NativeCalls.record("didClose", completed);
    }
}
