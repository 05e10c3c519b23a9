// Stand-in for the mediation host's agent base: one ad of a network, with the state and events that the host keeps.
package com.cleversolutions.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import java.util.concurrent.FutureTask;

public abstract class MediationAgent {
    public double floorEcpm;
    private String label = "agent";
    private MediationInfo info;
    private boolean loaded;

    /** The host joins the agent to the name it reports under and to its network's info. */
    public void attach(String label, MediationInfo info) {
        this.label = label;
        this.info = info;
    }

    public abstract String getVersionInfo();

    public abstract void requestAd();

    public abstract void showAd();

    public boolean isAdCached() { return loaded; }

    public boolean isAdReady() { return loaded; }

    public boolean isAdReadyMainThread() { return isAdCached(); }

    public void onRequestMainThread() {
    }

    public void disposeAd() { loaded = false; }

    public boolean isDemo() { return info != null && info.isDemo(); }

    public AdsSettings getAdSettings() { return CAS.settings; }

    public ContextService getContextService() { return CAS.contextService; }

    public Context getContext() { return getContextService().getContext(); }

    public Activity findActivity() { return getContextService().getActivity(); }

    /** A throw from onRequestMainThread is reported as a load failure. */
    public void requestMainThread() {
        onMainThread(() -> {
            try {
                onRequestMainThread();
            } catch (Throwable e) {
                onAdFailedToLoad(e.toString());
            }
        });
    }

    public boolean checkAdReadyMainThread() {
        FutureTask<Boolean> task = new FutureTask<>(this::isAdReadyMainThread);
        onMainThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    public void destroyMainThread(Object target) {
        if (target != null) onMainThread(() -> onDestroyMainThread(target));
    }

    public void onDestroyMainThread(Object target) {
        if (target instanceof View && ((View) target).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) target).getParent()).removeView((View) target);
        }
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else new Handler(Looper.getMainLooper()).post(action);
    }

    private void report(String event) { CAS.listener.onEvent(label, event); }

    public void onAdLoaded() {
        loaded = true;
        report("onAdLoaded");
    }

    public void onAdFailedToLoad(String message) {
        loaded = false;
        report("onAdFailedToLoad(" + message + ")");
    }

    public void onAdFailedToLoad(String message, float delay) {
        loaded = false;
        report("onAdFailedToLoad(" + message + ", " + delay + ")");
    }

    public void onAdShown() { report("onAdShown"); }

    public void onAdClicked() { report("onAdClicked"); }

    public void onAdCompleted() { report("onAdCompleted"); }

    public void onAdClosed() {
        loaded = false;
        report("onAdClosed");
    }

    public void showFailed(String message, long code) {
        loaded = false;
        report("showFailed(" + message + ", " + code + ")");
    }
}
