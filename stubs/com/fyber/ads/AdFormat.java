/*
 * Stand-in for Fyber's ad formats (the Fyber SDK is not part of this project).
 */
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}
