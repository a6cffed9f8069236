/*
 * Stand-in for the AdMob mediation adapter (ad services are not rebuilt here): aSudoku only names
 * the class for its request extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
