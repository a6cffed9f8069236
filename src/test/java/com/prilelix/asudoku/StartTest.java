/*
 * Starts the activity fresh and checks the intro screen, its first two hints and the EULA dialog.
 * Accepting the EULA must keep it from coming back on the next start, while declining must finish
 * the activity.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;

/** Job 1: the start, its info line and the EULA. */
public class StartTest extends GameTestBase {

    @Test
    public void comesUpOnTheIntroWithItsMenuAndCyclesItsHints() {
        start();
        assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);
        assertNotNull(toolbar().getMenu().findItem(R.id.MENU_NEW_GAME));
        assertEquals(text(R.string.selectNewGame), info());
        // Setting secondsRun to 50 moves the intro on to its second hint within the 2-second wait.
        field().gameThread.secondsRun = 50;
        runUntil("the second hint", 2, () -> info().equals(text(R.string.instructionsSelect)));
    }

    @Test
    public void eulaAcceptedOnTheFirstStartIsRemembered() {
        start();
        assertTrue(game.eula.isShowing());
        assertEquals(text(R.string.eula), shadowOf(game.eula).getTitle());
        press(game.eula, AlertDialog.BUTTON_POSITIVE);
        // A second start after accepting creates no EULA dialog at all.
        start();
        assertNull(game.eula);
    }

    @Test
    public void eulaDeclinedClosesTheApp() {
        start();
        press(game.eula, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }
}
