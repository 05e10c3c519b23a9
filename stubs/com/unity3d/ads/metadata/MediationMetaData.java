// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): the mediation host's name and version.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {
    public MediationMetaData(Context context) {
        super(context);
    }

    public void setName(String name) { set("mediation.name", name); }

    public void setVersion(String version) { set("mediation.version", version); }
}
