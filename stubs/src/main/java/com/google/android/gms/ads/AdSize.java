/*
 * Stand-in for the Google Mobile Ads SDK's ad size: a width and height in dp. m is the 300x250
 * rectangle; c() gives a banner of the given width, 50 dp high. e() and b() are width and height in
 * pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize m = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize c(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int e(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int b(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
