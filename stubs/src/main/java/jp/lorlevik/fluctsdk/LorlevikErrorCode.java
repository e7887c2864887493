/*
 * Stand-in for the Lorlevik ad SDK's error codes: the ones its rewarded video stand-in reports.
 */
package jp.lorlevik.fluctsdk;

public enum LorlevikErrorCode {
    WRONG_PARAMETER,
    NO_ADS,
    NOT_READY
}
