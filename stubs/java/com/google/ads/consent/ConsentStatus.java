// Stand-in for the Google Consent SDK (not rebuilt here): it knows no location, so the request location is "unknown".
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
