// Stand-in for the Google Consent SDK (not rebuilt here): it knows no location, so the request location is "unknown".
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private boolean taggedForUnderAgeOfConsent;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    /** True inside the EEA or when the location is unknown, which it always is here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setTagForUnderAgeOfConsent(boolean underAge) {
        taggedForUnderAgeOfConsent = underAge;
    }

    public boolean isTaggedForUnderAgeOfConsent() {
        return taggedForUnderAgeOfConsent;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Ignores the publisher IDs and queries nothing. Unlike the real SDK, it never fails and
        // always posts UNKNOWN.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }
}
