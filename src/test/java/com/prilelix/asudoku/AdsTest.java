package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the banner, and Ad choices inside the EEA. */
public class AdsTest extends GameTestBase {

    @Test
    public void theBannerShowsOnTheIntroButNotInAGame() {
        start();
        runUntil("the banner", 3, () -> game.adView != null && game.adView.isShown());
        assertFalse(toolbar().getMenu().findItem(R.id.MENU_AD_CHOICES).isVisible());
        choose(0, 0);
        runUntil("the banner hidden", 3, () -> !game.adView.isShown());
    }

    @Test
    public void adChoicesInsideTheEeaOpensTheConsentFormAndAppliesItsAnswer() {
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setRequestLocationInEeaOrUnknown(true);
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        assertNull(game.eula);
        assertTrue(toolbar().getMenu().findItem(R.id.MENU_AD_CHOICES).isVisible());
        AdRequest personalized = game.ar;
        assertTrue(menu(R.id.MENU_AD_CHOICES));
        run(2);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        assertNotSame(personalized, game.ar);
    }
}
