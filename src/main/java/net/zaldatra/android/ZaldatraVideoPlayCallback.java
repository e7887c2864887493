/*
 * Callback through which adapters report playback start, finish, failure and reward.
 */
package net.zaldatra.android;

interface ZaldatraVideoPlayCallback {

    void showStart();

    void showFinish();

    void showFailed();

    void rewardVerify(String currencyName, int currencyAmount);

}
