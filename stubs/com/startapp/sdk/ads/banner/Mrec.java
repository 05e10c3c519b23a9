// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): a standard medium rectangle (300x250).
package com.startapp.sdk.ads.banner;

import android.content.Context;
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class Mrec extends BannerStandard {
    public Mrec(Context context, AdPreferences preferences, BannerListener listener) {
        super(context, preferences, listener);
    }
}
