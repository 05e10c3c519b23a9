// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): a purchase or reward request from shown content.
package com.tapjoy;

public interface TJActionRequest {
}
