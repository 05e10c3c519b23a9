// Stand-in for the mediation host's banner agent base: the banner's size and its place in the host's layout.
package com.cleversolutions.ads.mediation;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import com.cleversolutions.ads.AdSize;

public abstract class MediationBannerAgent extends MediationAgent {
    private AdSize size;
    private AdSize loadedSize;
    private int loadedSizeIndex = -1;

    public abstract View getView();

    public AdSize getSize() { return size; }

    public void setSize(AdSize size) { this.size = size; }

    public AdSize getLoadedSize() { return loadedSize; }

    public void setLoadedSize(AdSize loadedSize) { this.loadedSize = loadedSize; }

    public int getLoadedSizeIndex() { return loadedSizeIndex; }

    /** The index of the largest listed size that fits in size, or -1; loadedSize becomes that size. */
    public int findClosestSize(Point[] points) {
        loadedSizeIndex = -1;
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (point.x <= size.getWidth() && point.y <= size.getHeight() && (loadedSizeIndex < 0
                    || point.x * point.y > points[loadedSizeIndex].x * points[loadedSizeIndex].y)) {
                loadedSizeIndex = i;
            }
        }
        if (loadedSizeIndex >= 0) {
            loadedSize = new AdSize(points[loadedSizeIndex].x, points[loadedSizeIndex].y, false);
        }
        return loadedSizeIndex;
    }

    /** The host's part of a banner request; the agent has sent its own. */
    @Override
    public void requestAd() {
    }

    @Override
    public void showAd() {
        attachView();
        onAdShown();
    }

    public void hideAd() { detachView(); }

    /** Puts the view into the activity's content, the host's banner container here. */
    public void attachView() {
        View view = getView();
        if (view == null || view.getParent() != null) return;
        ((ViewGroup) findActivity().findViewById(android.R.id.content)).addView(view);
    }

    public void detachView() {
        View view = getView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
