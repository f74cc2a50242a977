// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
