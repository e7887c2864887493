/*
 * Stand-in for the Vungle SDK's event listener.
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdPlayableChanged(boolean isAdPlayable);
    void onAdStart();
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdUnavailable(String reason);
}
