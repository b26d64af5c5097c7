/*
 * Stand-in for Fyber's logger switch (the Fyber SDK is not part of this project).
 */
package com.fyber.utils;

public class FyberLogger {
    /**
     * Ignores its argument in this stub, unlike Fyber's logger, which switches the SDK's log
     * output on or off.
     */
    public static void enableLogging(boolean enable) {
    }
}
