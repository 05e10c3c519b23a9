// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): the kinds of banner failure.
package com.unity3d.services.banners;

public enum BannerErrorCode { NO_FILL, NATIVE_ERROR }
