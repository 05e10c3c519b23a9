// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): a request failure.
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
