/*
 * Lazily creates one shared instance holding a consent string that starts as "0". The getter
 * returns whatever was last set, null included.
 */
package com.cysavan;

/**
 * Keeps the ad consent that TempConsent stores: "0" personalised, "1" non-personalised.
 */
public class AdMobFactory {
    private static AdMobFactory instance;
    private String consentValue = "0";

    public static AdMobFactory getInstance() {
        if (instance == null) {
            instance = new AdMobFactory();
        }
        return instance;
    }

    public void setConsentValue(String consentValue) {
        this.consentValue = consentValue;
    }

    public String getConsentValue() {
        return consentValue;
    }
}
