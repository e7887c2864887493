/*
 * Swaps BannerBridge's three argument-free callbacks for recorders under Robolectric; each one
 * appears in NativeCalls as its name followed by "[]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BannerBridge.class)
public class ShadowBannerBridge {

    @Implementation
    protected static void callbackConfigure() {
        NativeCalls.record("callbackConfigure");
    }

    @Implementation
    protected static void adOpened() {
        NativeCalls.record("adOpened");
    }

    @Implementation
    protected static void adClosed() {
        NativeCalls.record("adClosed");
    }
}
