/*
 * Records InterstitialBridge's close and app-open callbacks into NativeCalls under Robolectric,
 * keeping ordinary closes and app-open closes apart as didClose and didCloseAppOpen.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InterstitialBridge.class)
public class ShadowInterstitialBridge {

    @Implementation
    protected static void didClose(boolean success) {
        NativeCalls.record("didClose", success);
    }

    @Implementation
    protected static void didLoadedAppOpen(boolean success) {
        NativeCalls.record("didLoadedAppOpen", success);
    }

    @Implementation
    protected static void didCloseAppOpen(boolean success) {
        NativeCalls.record("didCloseAppOpen", success);
    }
}
