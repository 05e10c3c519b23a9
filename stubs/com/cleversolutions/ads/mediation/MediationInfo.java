// Stand-in for the mediation host's network info: the network's settings and the demo configuration.
package com.cleversolutions.ads.mediation;

import org.json.JSONObject;

public class MediationInfo {
    private final JSONObject settings;
    private final boolean demo;
    private int loadingMode;

    public MediationInfo(JSONObject settings, boolean demo) {
        this.settings = settings;
        this.demo = demo;
    }

    public JSONObject readSettings() { return settings; }

    public boolean isDemo() { return demo; }

    public int getLoadingMode() { return loadingMode; }

    public void setLoadingModeDefault(int mode) { loadingMode = mode; }

    /** In the demo configuration the demo value where it is not null, else the setting, else the default. */
    public String getString(String name, String defaultValue, String demoValue) {
        if (demo && demoValue != null) return demoValue;
        return settings.optString(name, defaultValue);
    }
}
