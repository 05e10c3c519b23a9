// Stand-in for the mediation host's settings: what the host's user set, read by the adapters.
package com.cleversolutions.ads;

import java.util.HashMap;
import java.util.Map;

public class AdsSettings {
    public boolean debugMode;
    /** 0 unknown, 1 accepted, 2 denied. */
    public int userConsent;
    /** 0 unknown, 1 opt-out of sale, 2 opt-in. */
    public int ccpaStatus;
    /** 0 undefined, 1 children, 2 not children. */
    public int taggedAudience;
    public boolean mutedAdSounds;
    /** The host's test-ad mode, apart from a network's demo configuration. */
    public boolean testAdMode;
    /** The host's metadata values, by key. */
    public final Map<String, String> metaData = new HashMap<>();
}
