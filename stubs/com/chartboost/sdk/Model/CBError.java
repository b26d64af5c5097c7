/*
 * Stand-in for Chartboost's errors (the Chartboost SDK is not part of this project).
 */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND,
        INTERNET_UNAVAILABLE,
        INVALID_RESPONSE,
        INTERNAL
    }
}
