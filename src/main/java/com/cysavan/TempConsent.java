/*
 * Requests the ad consent status for one publisher id and decides whether consent must be asked.
 * For requests from the EEA or an unknown location, it shows the consent form when the status is
 * unknown; otherwise it stores the known status in AdMobFactory. The caller's
 * ConsentListener.onDone is called when the flow ends: outside the EEA, on update failure, on form
 * error, or after a status is stored. init starts the flow.
 */
package com.cysavan;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.cysavan.helpers.L;

import java.net.MalformedURLException;
import java.net.URL;

public class TempConsent {

    private final Context context;
    private ConsentForm consentForm;
    /**
     * May be null; notifyConsentListener checks before calling it.
     */
    private ConsentListener consentListener;

    public TempConsent(Context context, ConsentListener consentListener) {
        this.context = context;
        this.consentListener = consentListener;
    }

    public void init() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Requests outside the EEA skip consent entirely and store no consent value before
                // onDone.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {

                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        displayConsentForm();
                    } else {
                        storeAdConsent(consentStatus);
                    }
                } else {
                    notifyConsentListener();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                notifyConsentListener();
            }
        });
    }

    public void reset() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.reset();
    }

    private void displayConsentForm() {
        // Kept in a field because the load callback below must reach the form to show it.
        consentForm = new ConsentForm.Builder(context, getPrivacyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can be shown only after loading ends, so show is called from
                        // this callback rather than after load().
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Code to be executed when the consent form is open
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus selectedConsent, Boolean userPrefersAdFree) {
                        // The user's choice goes through storeAdConsent, which also calls onDone.
                        storeAdConsent(selectedConsent);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        notifyConsentListener();
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private URL getPrivacyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.photoapps.example/privacy-policy-apps/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    private void storeAdConsent(ConsentStatus consentStatus) {
        L.d("TempConsent::storeAdConsent consentStatus: " + consentStatus.name());
        // PERSONALIZED stores "0"; NON_PERSONALIZED and UNKNOWN both store "1". In every case
        // onDone follows.
        switch (consentStatus) {
            case PERSONALIZED:
                AdMobFactory.getInstance().setConsentValue("0");
                break;
            case NON_PERSONALIZED:
                AdMobFactory.getInstance().setConsentValue("1");
                break;
            case UNKNOWN:
                AdMobFactory.getInstance().setConsentValue("1");
                break;

        }
        notifyConsentListener();
    }

    private void notifyConsentListener() {
        if (consentListener != null) {
            consentListener.onDone();
        }
    }
}
