/*
 * Holds the splash screen's consent state. Each getInEEA call asks the Google consent SDK to
 * refresh consent info for the app's publisher ID. When the answer arrives, whether the request
 * location is in the EEA or unknown is posted to a LiveData. After setInEEAToNull, later answers
 * are only logged and getInEEA returns null.
 */
package com.sydarex.skins.popular.ui.splash;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sydarex.skins.popular.R;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SplashViewModel extends AndroidViewModel {
    private final MutableLiveData<String> mText;
    /**
     * Not final because setInEEAToNull replaces it; the listener checks for null before posting.
     */
    private MutableLiveData<Boolean> inEEA;

    public SplashViewModel(Application application) {
        super(application);

        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
        inEEA = new MutableLiveData<>();
    }

    public LiveData<String> getText() {
        return mText;
    }
    /**
     * Every call starts a new request, so one successful update sets one value per call.
     */
    public LiveData<Boolean> getInEEA() {
        initConsent();
        return inEEA;
    }
    public void setInEEAToNull() {
        inEEA = null;
    }

    private void initConsent() {
            final ConsentInformation consentInformation = ConsentInformation.getInstance(getApplication());

        Log.d("ddd", "SplashViewModel start consent init");

            String[] publisherIds = {getApplication().getResources().getString(R.string.pubID)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                    Log.d("ddd", "SplashViewModel EEA is "+ ConsentInformation.getInstance(getApplication()).isRequestLocationInEeaOrUnknown());
                    if(inEEA!=null) {
                        inEEA.setValue(ConsentInformation.getInstance(getApplication()).isRequestLocationInEeaOrUnknown());
                        Log.d("ddd", "SplashViewModel inEEa value set to " + inEEA.getValue());
                    }else{
                        Log.d("ddd", "SplashViewModel inEEa == null");
                    }
                }
                @Override
                public void onFailedToUpdateConsentInfo(String error) {
                }
            });
        }



}
