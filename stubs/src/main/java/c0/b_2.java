/*
 * Stand-in for Play Billing's acknowledge-purchase listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
