/*
 * Stand-in for the Vungle SDK's play configuration.
 */
package com.vungle.publisher;

public class AdConfig {

    boolean mIncentivized;

    public void setIncentivized(boolean incentivized) {
        mIncentivized = incentivized;
    }
}
