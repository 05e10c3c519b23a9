// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): a standard banner.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class Banner extends BannerStandard {
    public Banner(Context context, AdPreferences preferences, BannerListener listener) {
        super(context, preferences, listener);
    }
}
