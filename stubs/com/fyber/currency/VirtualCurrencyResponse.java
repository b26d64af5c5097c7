/*
 * Stand-in for Fyber's virtual currency answer (the Fyber SDK is not part of this project).
 */
package com.fyber.currency;

public class VirtualCurrencyResponse {

    private final String currencyName;
    private final double deltaOfCoins;

    public VirtualCurrencyResponse(String currencyName, double deltaOfCoins) {
        this.currencyName = currencyName;
        this.deltaOfCoins = deltaOfCoins;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }
}
