/*
 * Stand-in for Play Billing's query-purchases listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface i_2 {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
