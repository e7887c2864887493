/*
 * Stand-in for Play Billing's purchases-updated listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
