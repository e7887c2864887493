/*
 * Single-method callback reporting whether an adapter's ad download succeeded.
 */
package net.zaldatra.android;

interface ZaldatraDownloadCallback {
    void result(boolean result);
}
