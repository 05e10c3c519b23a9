// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the reward that a watched rewarded ad gives.
package com.yandex.mobile.ads.rewarded;

public class Reward {
}
