/*
 * Stand-in for Play Billing's product details listener (obfuscated name kept as the code calls it).
 */
package c0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface g_2 {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
