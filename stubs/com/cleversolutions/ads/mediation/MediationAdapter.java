// Stand-in for the mediation host's adapter base: what the host lends a network adapter that it loads by name.
package com.cleversolutions.ads.mediation;

import android.util.Log;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.basement.CASHandler;

public abstract class MediationAdapter {
    private final String net;
    private String appID = "";

    protected MediationAdapter(String net) {
        this.net = net;
    }

    public abstract String getVersionAndVerify();

    public abstract String getRequiredVersion();

    public abstract void prepareSettings(MediationInfo info);

    public abstract void initMain();

    public abstract MediationAgent initInterstitial(MediationInfo info);

    public abstract MediationAgent initRewarded(MediationInfo info);

    /** Null where the network has no banner. */
    public MediationBannerAgent initBanner(MediationInfo info) { return null; }

    public void onInitSecondProcess() {
    }

    public void onDebugModeChanged(boolean enabled) {
    }

    public String getAppID() { return appID; }

    public void setAppID(String appID) { this.appID = appID; }

    public AdsSettings getSettings() { return CAS.settings; }

    public ContextService getContextService() { return CAS.contextService; }

    public boolean isDemoAdMode() { return CAS.settings.testAdMode; }

    public String getMetaData(String key) { return CAS.settings.metaData.get(key); }

    public void log(String message) { Log.d("CAS", net + ": " + message); }

    public void onInitialized(boolean success, String message) {
        CAS.listener.onEvent(net, "onInitialized(" + success + ", " + message + ")");
    }

    /** Reports success a little later, on the main thread. */
    public void onInitializeDelayed() {
        CASHandler.main(1000L, () -> {
            onInitialized(true, "");
            return kotlin.Unit.INSTANCE;
        });
    }
}
