// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): a load failure; code 4 is no fill.
package com.yandex.mobile.ads;

public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() { return code; }

    public String getDescription() { return description; }

    @Override
    public String toString() { return "AdRequestError " + code + ": " + description; }
}
