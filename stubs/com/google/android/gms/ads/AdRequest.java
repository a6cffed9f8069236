/*
 * Stand-in for Google Mobile Ads' AdRequest (ad services are not rebuilt here): a request that no
 * network serves, built the way aSudoku builds it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The extras are dropped, unlike in the real builder.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
