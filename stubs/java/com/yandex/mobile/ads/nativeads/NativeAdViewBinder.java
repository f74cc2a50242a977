// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdViewBinder {
    final NativeAdView adView;
    final TextView title;
    final TextView body;
    final TextView callToAction;
    final TextView sponsored;

    private NativeAdViewBinder(Builder builder) {
        adView = builder.adView;
        title = builder.title;
        body = builder.body;
        callToAction = builder.callToAction;
        sponsored = builder.sponsored;
    }

    public static class Builder {
        private final NativeAdView adView;
        private TextView title;
        private TextView body;
        private TextView callToAction;
        private TextView sponsored;

        public Builder(NativeAdView adView) {
            this.adView = adView;
        }

        /**
         * This setter and the domain, feedback, icon, media and warning setters drop their view.
         * So bindNativeAd() never fills those views, unlike the real SDK.
         */
        public Builder setAgeView(TextView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            body = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToAction = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsored = view;
            return this;
        }

        public Builder setTitleView(TextView view) {
            title = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
