package com.cysavan;

/**
 * Told by TempConsent once the ad consent is settled.
 */
public interface ConsentListener {
    void onDone();
}
