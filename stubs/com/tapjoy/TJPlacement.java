// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): a placement whose content loads and plays to its end.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) { this.videoListener = videoListener; }

    public boolean isContentAvailable() { return contentAvailable; }

    public boolean isContentReady() { return contentReady; }

    /**
     * Never fails here, whereas Tapjoy can call onRequestFailure.
     */
    public void requestContent() {
        Log.d(Tapjoy.TAG, "requestContent " + name);
        Tapjoy.post(() -> {
            contentAvailable = true;
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    /** Plays the content to its end, as a viewer who watches it all. */
    public void showContent() {
        // Fires the callbacks without showing anything here, whereas Tapjoy's placement opens its
        // content full screen.
        Log.d(Tapjoy.TAG, "showContent " + name);
        if (!contentReady) return;
        contentReady = false;
        contentAvailable = false;
        Tapjoy.post(() -> {
            listener.onContentShow(this);
            videoListener.onVideoStart(this);
            videoListener.onVideoComplete(this);
            listener.onContentDismiss(this);
        });
    }
}
