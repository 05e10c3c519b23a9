// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): the preferences of one request.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    /** The eCPM that the stand-in's ads pay: a request with a higher floor gets no fill. */
    private static final double AD_ECPM = 10.0;

    private Double minCpm;
    private String adTag;
    private boolean videoMuted;

    public AdPreferences setMinCpm(double minCpm) {
        this.minCpm = minCpm;
        return this;
    }

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }

    public AdPreferences muteVideo() {
        videoMuted = true;
        return this;
    }

    /**
     * Fill here depends only on the floor, whereas Start.io's servers decide fill.
     */
    public boolean isFilled() { return minCpm == null || minCpm <= AD_ECPM; }

    @Override
    public String toString() { return "minCpm=" + minCpm + " adTag=" + adTag + " muted=" + videoMuted; }
}
