/*
 * Stand-in for Fyber's request error (the Fyber SDK is not part of this project); the stand-in's
 * requests do not fail this way, so nothing makes one.
 */
package com.fyber.requesters;

public class RequestError {
}
