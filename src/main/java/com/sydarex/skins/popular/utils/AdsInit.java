/*
 * Sets up the Google Mobile Ads SDK and builds ad requests. setAdsAndTrackingConfig reads a stored
 * age and turns it into a global maximum ad content rating and an under-age-of-consent tag. It
 * then starts the SDK through init, so in each branch the limits are set before init is called.
 * getAdRequest handles each request: callers pass whether the user agreed to personalized ads, as
 * AppOpenAdManager does with the stored "consent" flag.
 */
package com.sydarex.skins.popular.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sydarex.skins.popular.App;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public class AdsInit {

    /**
     * Starts the SDK. The completion callback only logs, so nothing here waits for initialization
     * to finish before requests are built.
     */
    public static void init(Context context) {
        MobileAds.initialize(context, initializationStatus -> {
            Log.d("ddd", "onInitializationComplete");
        });

    }

    /**
     * Picks settings by falling through age cases in descending bands: 16–18 get MA, 13–15 get T,
     * 7–12 get PG and 1–6 get G. For example, a stored 14 lands in the 15/14/13 group and gets the
     * T ceiling with the under-age tag false. Ages 1–12 are tagged as under the age of consent.
     * Each branch copies the current request configuration through toBuilder, so only the rating
     * changes, and every branch, including default, ends with init.
     */
    public static void setAdsAndTrackingConfig(Context context) {
        switch (App.getSharedPreferences().getInt("age", 0)) {
            case 18://18+ MA
            case 17:
            case 16:
                RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
                Log.d("ddd", "age 16-18");
                init(context);
                break;
            case 15:
            case 14:
            case 13://13+ T
                requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
                Log.d("ddd", "age 13-16");
                init(context);
                break;
            case 12:
            case 11:
            case 10:
            case 9:
            case 8:
            case 7:// 7+ PG
                requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(true);
                Log.d("ddd", "age 7-12");
                init(context);
                break;
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1: // 1+ G
                requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(true);
                Log.d("ddd", "age 1-6");
                init(context);
                break;
            // 0 is also the value read when no age was stored, and it is treated like the oldest
            // band: MA ceiling and not under age.
            case 0:
                RequestConfiguration requestConfiguration1 = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration1);
                ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
                Log.d("ddd", "age 0");
                init(context);
                break;
            // Any other value, such as a negative age or one above 18, leaves the request
            // configuration and consent tag as they were and only starts the SDK.
            default:
                Log.d("ddd", "age " + App.getSharedPreferences().getInt("age", 0));
                init(context);
        }
    }

    /**
     * Without consent the request carries the "npa" extra, so only non-personalized ads are served.
     */
    public static AdRequest getAdRequest(Context context, boolean isPersonalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!isPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }


}
