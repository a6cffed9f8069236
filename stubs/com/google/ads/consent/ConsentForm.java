/*
 * Stand-in for the consent SDK's ConsentForm (ad services are not rebuilt here): there is no form
 * page to load. load() reports the form loaded; show() reports it opened and then closed with the
 * choice that shares the least, non-personalized ads, which becomes the status that the next
 * consent update answers. Each callback comes once, on the main thread.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * No earlier load() is needed here; the real form reports an error through onConsentFormError
     * when it is shown before it has loaded.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormOpened();
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
            }
        });
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy policy URL is ignored, while the real form shows it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
