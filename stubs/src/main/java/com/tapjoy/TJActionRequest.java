/*
 * Stand-in for the Tapjoy SDK's purchase/reward action request; the stand-in never sends one.
 */
package com.tapjoy;

public interface TJActionRequest {
}
