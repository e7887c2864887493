/*
 * Replaces AlertBridge.alertClosedCPP under Robolectric so a closed alert is only recorded, e.g.
 * as "alertClosedCPP[2, 1]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AlertBridge.class)
public class ShadowAlertBridge {

    @Implementation
    protected static void alertClosedCPP(int alertId, int buttonType) {
        NativeCalls.record("alertClosedCPP", alertId, buttonType);
    }
}
