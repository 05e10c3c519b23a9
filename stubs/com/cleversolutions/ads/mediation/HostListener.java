// Stand-in for the mediation host: where it receives what adapters and agents report.
package com.cleversolutions.ads.mediation;

public interface HostListener {
    void onEvent(String source, String event);
}
