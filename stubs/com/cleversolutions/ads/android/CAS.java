// Stand-in for the mediation host's entry point: the host state that it shares with every adapter.
package com.cleversolutions.ads.android;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.mediation.ContextService;
import com.cleversolutions.ads.mediation.HostListener;

public final class CAS {
    public static AdsSettings settings = new AdsSettings();
    public static TargetingOptions targetingOptions = new TargetingOptions();
    public static ContextService contextService;
    /** Receives every event that the adapters and their agents report. */
    public static HostListener listener;

    private CAS() {
    }

    public static TargetingOptions getTargetingOptions() { return targetingOptions; }

    /**
     * Fixed here; in CAS this returns the version string of the library in use.
     */
    public static String getSDKVersion() { return "1.0-stand-in"; }
}
