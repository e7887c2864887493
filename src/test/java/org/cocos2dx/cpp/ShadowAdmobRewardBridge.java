/*
 * Replaces the bodies of AdmobRewardBridge's three static callbacks under Robolectric, so each
 * call only appends its name and arguments to NativeCalls, e.g. didFail(3) becomes "didFail[3]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdmobRewardBridge.class)
public class ShadowAdmobRewardBridge {

    @Implementation
    protected static void didStart() {
        NativeCalls.record("didStart");
    }

    @Implementation
    protected static void didFail(int errorCode) {
        NativeCalls.record("didFail", errorCode);
    }

    @Implementation
    protected static void didClose(boolean completed) {
        NativeCalls.record("didClose", completed);
    }
}
