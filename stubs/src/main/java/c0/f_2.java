/*
 * Stand-in for Play Billing's consume listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;

public interface f_2 {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
