/*
 * Replaces ZaldatraModule's static native callbacks under Robolectric, so each call is recorded in
 * NativeCalls as its name and arguments and never crosses into native code.
 */
package net.zaldatra.cocos2dx;

import org.cocos2dx.cpp.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each recorder keeps the native argument order with the module address last, which gives strings
 * such as rewardVerify[coin, 10, 42].
 */
@Implements(ZaldatraModule.class)
public class ShadowZaldatraModule {

    @Implementation
    protected static void loadCompleteJNICallBack(long address) {
        NativeCalls.record("loadComplete", address);
    }

    @Implementation
    protected static void loadFailedJNICallBack(int code, String message, long address) {
        NativeCalls.record("loadFailed", code, message, address);
    }

    @Implementation
    protected static void adShowJNICallBack(long address) {
        NativeCalls.record("adShow", address);
    }

    @Implementation
    protected static void adFinishJNICallBack(long address) {
        NativeCalls.record("adFinish", address);
    }

    @Implementation
    protected static void showFailedJNICallBack(long address) {
        NativeCalls.record("showFailed", address);
    }

    @Implementation
    protected static void rewardVerifyJNICallBack(String itemName, int itemNum, long address) {
        NativeCalls.record("rewardVerify", itemName, itemNum, address);
    }
}
