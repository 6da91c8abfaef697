// Stand-in for the Facebook SDK's FacebookException (the SDK is a sign-in and ad service that is
// not rebuilt here). Only what the app calls.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
