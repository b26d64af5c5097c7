package com.calsano.common;

/**
 * Native cross-promotion ads; MainActivity only keeps a field of it.
 */
public class NativeCrosspromoAds {
}
