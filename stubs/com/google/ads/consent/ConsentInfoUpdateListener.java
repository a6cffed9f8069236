/*
 * Stand-in for the consent SDK's ConsentInfoUpdateListener (ad services are not rebuilt here).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
