/*
 * Stand-in for Play Billing's product details: id, description and a one-time price, as the stand-in's
 * catalogue gives them. Its products are one-time products, so they have no subscription offers.
 */
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {

    private final String id;
    private final String description;
    private final Price price;

    ProductDetails(String id, String description, Price price) {
        this.id = id;
        this.description = description;
        this.price = price;
    }

    /** The description. */
    public String a() {
        return description;
    }

    /** The one-time purchase offer. */
    public Price b() {
        return price;
    }

    /** The product id. */
    public String c() {
        return id;
    }

    /** The subscription offers: none for a one-time product. */
    public List<SubscriptionOffer> e() {
        return null;
    }

    /** A price: a one-time offer, or a pricing phase of a subscription offer. */
    public static class Price {
        private final String formatted;
        private final long micros;

        Price(String formatted, long micros) {
            this.formatted = formatted;
            this.micros = micros;
        }

        /** The formatted price. */
        public String a() {
            return formatted;
        }

        /** The price in micros. */
        public long b() {
            return micros;
        }
    }

    public static class SubscriptionOffer {
        private final PricingPhases phases;

        SubscriptionOffer(PricingPhases phases) {
            this.phases = phases;
        }

        public PricingPhases a() {
            return phases;
        }
    }

    public static class PricingPhases {
        private final List<Price> list;

        PricingPhases(List<Price> list) {
            this.list = list;
        }

        public List<Price> a() {
            return list;
        }
    }
}
