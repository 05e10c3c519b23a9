// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): a 3D banner, not a standard one.
package com.startapp.sdk.ads.banner.banner3d;

import android.content.Context;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * Behaves like a standard banner here, unlike Start.io's rotating 3D banner.
 */
public class Banner3D extends BannerBase {
    public Banner3D(Context context, AdPreferences preferences, BannerListener listener) {
        super(context, preferences, listener);
    }
}
