/*
 * Stand-in for the consent SDK's ConsentInformation (ad services are not rebuilt here): one
 * instance per application. A consent update answers after the call returns, on the main thread,
 * with the status last given (kept in the app's preferences, UNKNOWN at first). Requests count as
 * made outside the EEA unless a test sets otherwise.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFERENCES = "consent_information";
    private static final String STATUS = "consentStatus";
    private static ConsentInformation instance;

    private final Context context;
    /**
     * False until a test sets it, whereas the real SDK takes it from the server's answer.
     */
    private boolean requestLocationInEeaOrUnknown = false;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConsentInformation(application);
        }
        return instance;
    }

    /**
     * publisherIds are ignored and no server is asked, so, unlike the real update, this one never
     * fails.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    /** For tests: places the requests inside the EEA. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        requestLocationInEeaOrUnknown = inEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
