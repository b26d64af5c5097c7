/*
 * Stand-in for Fyber's virtual currency requester (the Fyber SDK is not part of this project):
 * the video activity reports each finished video's reward to its callback.
 */
package com.fyber.requesters;

public class VirtualCurrencyRequester {

    final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }
}
