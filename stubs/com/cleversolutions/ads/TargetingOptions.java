// Stand-in for the mediation host's targeting options.
package com.cleversolutions.ads;

import android.location.Location;

public class TargetingOptions {
    /** 0 is unset. */
    public int age;
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public Location location;
}
