/*
 * Opens the dialogs from the menu and toggles sound, checking the static
 * GraphicsConstants.playSound and the item's check mark across a restart. It also checks the
 * address of the activity each link item starts, and the failure toast when no activity can take
 * it.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 13: Instructions and About, the sound toggle, More games and the web page. */
public class MenuTest extends GameTestBase {

    @Test
    public void instructionsAndAboutOpenTheirDialogs() {
        start();
        assertTrue(menu(R.id.MENU_INSTRUCTIONS));
        AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(instructions.isShowing());
        assertEquals(text(R.string.instructions), shadowOf(instructions).getTitle());
        assertTrue(menu(R.id.MENU_ABOUT));
        assertTrue(game.about.isShowing());
        assertEquals(text(R.string.about), shadowOf(game.about).getTitle());
    }

    @Test
    public void soundToggleIsRemembered() {
        start();
        // Sound starts out on.
        assertTrue(GraphicsConstants.playSound);
        assertTrue(menu(R.id.MENU_TOGGLE_SOUND));
        assertFalse(GraphicsConstants.playSound);
        assertFalse(toolbar().getMenu().findItem(R.id.MENU_TOGGLE_SOUND).isChecked());
        assertEquals(text(R.string.soundOff), ShadowToast.getTextOfLatestToast());
        // Starting again rebuilds the activity, so the toggled setting must be read back from
        // storage.
        start();
        assertFalse(GraphicsConstants.playSound);
        assertFalse(toolbar().getMenu().findItem(R.id.MENU_TOGGLE_SOUND).isChecked());
    }

    @Test
    public void moreGamesAndTheWebPageOpenTheirAddresses() {
        start();
        assertTrue(menu(R.id.MENU_MORE_GAMES));
        // More games starts an activity with a store search address.
        assertEquals("market://search?q=pub:\"Jane Roe\"", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(menu(R.id.MENU_PRILELIX));
        assertEquals(text(R.string.androidWeb), shadowOf(game).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws, so the game
        // takes its failure path and shows its toast with code 1. The finally block turns the
        // setting off again, because it belongs to the shared application.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            assertTrue(menu(R.id.MENU_MORE_GAMES));
            assertEquals(text(R.string.operationFailed) + " - Code 1", ShadowToast.getTextOfLatestToast());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }
}
