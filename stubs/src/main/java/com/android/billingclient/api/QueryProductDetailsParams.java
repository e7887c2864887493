/*
 * Stand-in for Play Billing's product details query: the products (id and type) asked for.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * The list, ids and types are kept unchecked, whereas Play Billing's builders reject a missing id
 * or type, an empty list and mixed product types.
 */
public class QueryProductDetailsParams {

    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> products) {
            this.products = products;
            return this;
        }

        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String id;
        final String type;

        private Product(String id, String type) {
            this.id = id;
            this.type = type;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;
            private String type;

            /** The product id. */
            public Builder b(String id) {
                this.id = id;
                return this;
            }

            /** The product type ("inapp"). */
            public Builder c(String type) {
                this.type = type;
                return this;
            }

            public Product a() {
                return new Product(id, type);
            }
        }
    }
}
