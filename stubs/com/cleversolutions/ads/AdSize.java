// Stand-in for the mediation host's class of the same name: a banner size in dp.
package com.cleversolutions.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, false);

    private final int width;
    private final int height;
    private final boolean adaptive;

    public AdSize(int width, int height, boolean adaptive) {
        this.width = width;
        this.height = height;
        this.adaptive = adaptive;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isAdaptive() { return adaptive; }

    public int widthPixels(Context context) { return toPixels(context, width); }

    public int heightPixels(Context context) { return toPixels(context, height); }

    private static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() { return width * 31 + height; }

    @Override
    public String toString() { return width + "x" + height + (adaptive ? " adaptive" : ""); }
}
