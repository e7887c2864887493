/*
 * Stand-in for the Google Mobile Ads SDK's ad error: the code and message of s1.h_2.
 */
package com.google.android.gms.ads;

import s1.h_2;

public class AdError extends h_2 {

    public AdError(int code, String message) {
        super(code, message);
    }

    public int getCode() {
        return a();
    }

    public String getMessage() {
        return c();
    }
}
