/*
 * Stand-in for the Play Billing client. It answers unpaid: the account owns only what tests put in `owned`,
 * and a purchase flow ends without payment (USER_CANCELED, no purchase). The product catalogue is read from
 * stubs/billing/products.properties; unknown ids are left out of an answer. Results arrive on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import c0.a_2;
import c0.b_2;
import c0.d_2;
import c0.e_2;
import c0.f_2;
import c0.g_2;
import c0.i_2;
import c0.j_2;
import c0.k_2;

/**
 * Answers every call as if connected. d() only mirrors startConnection and c(), and no query,
 * consume or acknowledgement checks it, whereas Play Billing answers SERVICE_DISCONNECTED before a
 * connection is made.
 */
public class BillingClient {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;
    static final String CATALOGUE = "stubs/billing/products.properties";

    /** The account's purchases. Only tests add to it. */
    public static final List<Purchase> owned = new ArrayList<>();

    private final j_2 listener;
    private boolean ready;

    private BillingClient(j_2 listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private j_2 listener;

        public Builder setListener(j_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Whether the client is connected. */
    public boolean d() {
        return ready;
    }

    public void startConnection(d_2 listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    public void queryPurchasesAsync(k_2 params, i_2 listener) {
        List<Purchase> list = "inapp".equals(params.type) ? new ArrayList<>(owned) : new ArrayList<>();
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), list));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.d().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void consumeAsync(e_2 params, f_2 listener) {
        Purchase purchase = find(params.token);
        owned.remove(purchase);
        post(() -> listener.onConsumeResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK), params.token));
    }

    public void acknowledgePurchase(a_2 params, b_2 listener) {
        Purchase purchase = find(params.token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, g_2 listener) {
        Properties catalogue = new Properties();
        try (InputStream in = new FileInputStream(CATALOGUE)) {
            catalogue.load(in);
        } catch (IOException e) {
            // An unreadable catalogue throws here, on the caller's thread, instead of arriving as
            // an error result. An entry that lacks .micros fails in parseLong.
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String description = catalogue.getProperty(product.id + ".description");
            if ("inapp".equals(product.type) && description != null) {
                list.add(new ProductDetails(product.id, description, new ProductDetails.Price(
                        catalogue.getProperty(product.id + ".price"),
                        Long.parseLong(catalogue.getProperty(product.id + ".micros")))));
            }
        }
        post(() -> listener.onProductDetailsResponse(new BillingResult(OK), list));
    }

    /** Opens the purchase flow, which ends unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }
}
