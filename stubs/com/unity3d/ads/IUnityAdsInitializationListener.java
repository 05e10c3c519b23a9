// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): the initialization callbacks.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
