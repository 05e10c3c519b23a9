// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): a banner view; a loaded one holds a blank WebView centred in it.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private String blockId;
    private AdSize adSize;
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public String getBlockId() { return blockId; }

    public void setBlockId(String blockId) { this.blockId = blockId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdEventListener(AdEventListener listener) { this.listener = listener; }

    public void setAutoRefreshEnabled(boolean enabled) { Log.d(MobileAds.TAG, "AdView autoRefresh " + enabled); }

    /** An empty block id fails; any other loads. */
    public void loadAd(AdRequest request) {
        Log.d(MobileAds.TAG, "AdView.loadAd " + blockId + " " + adSize + " " + request);
        // No network is used: any non-empty block id loads a blank WebView, unlike the real SDK,
        // which fetches and renders an ad and can fail with no fill.
        MobileAds.post(() -> {
            if (listener == null) return;
            if (blockId == null || blockId.isEmpty()) {
                listener.onAdFailedToLoad(new AdRequestError(2, "Empty block id"));
                return;
            }
            removeAllViews();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(new WebView(getContext()), params);
            listener.onAdLoaded();
        });
    }

    public void pause() { Log.d(MobileAds.TAG, "AdView.pause"); }

    public void resume() { Log.d(MobileAds.TAG, "AdView.resume"); }

    public void destroy() {
        Log.d(MobileAds.TAG, "AdView.destroy");
        removeAllViews();
    }
}
