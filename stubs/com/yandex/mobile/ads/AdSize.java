// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): a banner size, fixed or flexible.
package com.yandex.mobile.ads;

public class AdSize {
    private final String text;

    public AdSize(int width, int height) { this(width + "x" + height); }

    private AdSize(String text) { this.text = text; }

    public static AdSize flexibleSize(int width, int height) { return new AdSize("flexible " + width + "x" + height); }

    @Override
    public String toString() { return text; }
}
