/*
 * Stand-in for Google Mobile Ads' MobileAds (ad services are not rebuilt here): there is no SDK to
 * initialize.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
