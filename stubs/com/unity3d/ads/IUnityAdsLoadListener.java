// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): the load callbacks.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId);
}
