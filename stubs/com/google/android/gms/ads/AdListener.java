/*
 * Stand-in for Google Mobile Ads' AdListener (ad services are not rebuilt here): only the callback
 * that aSudoku overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
