// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): the standard banners' base.
package com.startapp.sdk.ads.banner.bannerstandard;

import android.content.Context;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public abstract class BannerStandard extends BannerBase {
    protected BannerStandard(Context context, AdPreferences preferences, BannerListener listener) {
        super(context, preferences, listener);
    }
}
