// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// A plain native ad: binding fills the title, body, call-to-action and sponsor views with plain text.
package com.yandex.mobile.ads.nativeads;

public class NativeAd {
    private NativeAdEventListener listener;

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder.title == null) throw new NativeAdException("no title view");
        // Fixed words stand in for loaded assets; icon, media and other views are never touched.
        binder.title.setText("Ad");
        if (binder.body != null) binder.body.setText("A plain stand-in ad.");
        if (binder.callToAction != null) binder.callToAction.setText("Open");
        if (binder.sponsored != null) binder.sponsored.setText("Sponsored");
        if (listener != null) binder.adView.post(() -> listener.onImpression(null));
    }
}
