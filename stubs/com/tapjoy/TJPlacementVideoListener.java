// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): a placement's video callbacks.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String error);

    void onVideoComplete(TJPlacement placement);
}
