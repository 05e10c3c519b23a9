// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): a blank banner view for one placement.
package com.unity3d.services.banners;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import com.unity3d.ads.UnityAds;

public class BannerView extends View {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        Log.d(UnityAds.TAG, "new BannerView " + placementId + " " + size);
    }

    public void setListener(IListener listener) { this.listener = listener; }

    /** An empty placement id fails; any other loads. */
    public void load() {
        Log.d(UnityAds.TAG, "BannerView.load " + placementId + " " + size);
        // Answers without any network request and never with NO_FILL, unlike the real SDK, which
        // fetches an ad and can fail for lack of one.
        UnityAds.post(() -> {
            if (placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Empty placement id", BannerErrorCode.NATIVE_ERROR));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        Log.d(UnityAds.TAG, "BannerView.destroy " + placementId);
    }
}
