// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the initialization callback.
package com.yandex.mobile.ads;

public interface InitializationListener {
    void onInitializationCompleted();
}
