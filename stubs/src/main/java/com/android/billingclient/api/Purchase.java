/*
 * Stand-in for a Play Billing purchase. The store stand-in never makes one: only tests create them, to give
 * the store an owned purchase (BillingClient.owned).
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private static int count;

    private final String productId;
    private final int state;
    private final String token;
    boolean acknowledged;

    /** state: 0 unspecified, 1 purchased, 2 pending. */
    public Purchase(String productId, int state) {
        this.productId = productId;
        this.state = state;
        this.token = "token-" + (++count);
    }

    /** The order id. */
    public String a() {
        return "order-" + token;
    }

    /** The product ids. */
    public List<String> b() {
        return Collections.singletonList(productId);
    }

    /** The purchase state. */
    public int c() {
        return state;
    }

    /** The purchase token. */
    public String d() {
        return token;
    }

    /** The purchase as JSON text. */
    public String e() {
        return "{\"productId\":\"" + productId + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}";
    }

    /** Whether it is acknowledged. */
    public boolean f() {
        return acknowledged;
    }
}
