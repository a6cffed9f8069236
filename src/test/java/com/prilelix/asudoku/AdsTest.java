/*
 * Each test starts the activity through GameTestBase and drives it by menu ids and dialog buttons.
 * It then reads the banner's visibility, the Ad choices item and the consent status that
 * ConsentInformation holds. The EEA tests put values into ConsentInformation's shared instance
 * before start. This makes the game find them when it is built, and lets the test observe later
 * changes on the same object. Network requests go to the closed loopback port the base class sets
 * up.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: the banner, Ad choices inside the EEA, and the ad-free dialog of the consent form. */
public class AdsTest extends GameTestBase {

    /**
     * The location flag and the status are set before start so that they are already in place when
     * the activity is built. The returned instance lets callers read the status the consent form
     * leaves.
     */
    private ConsentInformation startInsideTheEeaWithPersonalizedAds() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setRequestLocationInEeaOrUnknown(true);
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        return consent;
    }

    @Test
    public void theBannerShowsOnTheIntroButNotInAGame() {
        start();
        // runUntil polls for up to three seconds, because the ad view may not exist or show at
        // once.
        runUntil("the banner", 3, () -> game.adView != null && game.adView.isShown());
        assertFalse(toolbar().getMenu().findItem(R.id.MENU_AD_CHOICES).isVisible());
        // Entry 0,0 starts a generated training board, which takes the game out of the intro where
        // the banner shows.
        choose(0, 0);
        runUntil("the banner hidden", 3, () -> !game.adView.isShown());
    }

    @Test
    public void adChoicesInsideTheEeaOpensTheConsentFormAndAppliesItsAnswer() {
        ConsentInformation consent = startInsideTheEeaWithPersonalizedAds();
        assertNull(game.eula);
        assertTrue(toolbar().getMenu().findItem(R.id.MENU_AD_CHOICES).isVisible());
        // The current request is kept so the test can check that answering the form replaced it
        // with another AdRequest object.
        AdRequest personalized = game.ar;
        assertTrue(menu(R.id.MENU_AD_CHOICES));
        // Two tenths of a second let the form's answer come through the looper before the status
        // is read.
        run(2);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        assertNotSame(personalized, game.ar);
    }

    @Test
    public void theAdFreeDialogOpensTheFullVersionOrTheConsentFormAgain() {
        ConsentInformation consent = startInsideTheEeaWithPersonalizedAds();
        game.showMandatoryAdFreeDialog();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an activity whose data is the full-version address from
        // R.string.fullVersion.
        assertEquals(text(R.string.fullVersion), shadowOf(game).getNextStartedActivity().getDataString());

        game.showMandatoryAdFreeDialog();
        // The negative button reopens the consent form, and its answer again leaves
        // NON_PERSONALIZED.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        run(2);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
    }
}
