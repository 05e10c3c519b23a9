// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): an ad, with the message of its failure.
package com.startapp.sdk.adsbase;

public class Ad {
    String errorMessage;

    public String getErrorMessage() { return errorMessage; }
}
