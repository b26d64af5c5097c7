/*
 * Stand-in for MoPub's native ad positioning (the MoPub SDK is not part of this project): the
 * fixed list positions where native ads go.
 */
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public class MoPubNativeAdPositioning {

    public static class MoPubClientPositioning {
        final List<Integer> fixedPositions = new ArrayList<Integer>();

        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }
    }
}
