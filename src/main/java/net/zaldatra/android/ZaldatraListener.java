package net.zaldatra.android;

/**
 * Load and playback events of one Zaldatra unit, delivered on the main thread.
 */
public interface ZaldatraListener {

    void onLoadCompleted();

    void onLoadFailed(int code, String message);

    void onAdShow();

    void onAdFinish();

    void onShowFailed();

    void onRewardVerify(String currencyName, int currencyAmount);
}
