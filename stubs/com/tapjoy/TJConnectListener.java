// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): the connection callbacks.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
