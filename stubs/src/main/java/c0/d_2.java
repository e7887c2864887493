/*
 * Stand-in for Play Billing's billing connection listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
