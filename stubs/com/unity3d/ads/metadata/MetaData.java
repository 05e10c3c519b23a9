// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): metadata values that reach the SDK on commit.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;
import com.unity3d.ads.UnityAds;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) { values.put(key, value); }

    /**
     * Only logs the values here, unlike the real SDK, which stores them for its ads service.
     */
    public void commit() { Log.d(UnityAds.TAG, getClass().getSimpleName() + ".commit " + values); }
}
