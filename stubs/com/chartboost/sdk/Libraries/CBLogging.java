/*
 * Stand-in for Chartboost's logging settings (the Chartboost SDK is not part of this project).
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
