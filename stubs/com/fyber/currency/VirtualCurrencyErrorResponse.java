/*
 * Stand-in for Fyber's virtual currency error (the Fyber SDK is not part of this project); the
 * stand-in never fails a reward, so nothing makes one.
 */
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {
}
