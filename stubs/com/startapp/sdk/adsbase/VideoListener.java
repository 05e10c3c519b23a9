// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): the rewarded video's callback.
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
