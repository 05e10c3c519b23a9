// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): its version.
package com.unity3d.services.core.properties;

public final class SdkProperties {
    private SdkProperties() {
    }

    public static String getVersionName() { return "3.6.0"; }
}
