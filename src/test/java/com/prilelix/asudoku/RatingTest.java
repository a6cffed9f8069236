/*
 * Finishes games by showing the solution and waiting through both after-game screens. The run
 * counter is preset to 9, so the first finish already brings the rate dialog, and a second finish
 * must leave that same dialog object closed.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;

/** Job 17: after ten finished games the rate dialog appears once. */
public class RatingTest extends GameTestBase {

    private void finishAGame() {
        choose(0, 0);
        assertTrue(menu(R.id.MENU_SHOW_SOLUTION));
        runUntil("the after-game screen", 10, () -> GameConstants.gameStatus == GameConstants.IN_AFTERGAME);
        // Jumping secondsRun to 50 lets the second after-game screen come within the 2 seconds
        // that runUntil allows.
        field().gameThread.secondsRun = 50;
        runUntil("the second after-game screen", 2, () -> GameConstants.gameStatus == GameConstants.IN_AFTERGAME2);
    }

    @Test
    public void theRateDialogAppearsOnceAfterTenFinishedGames() {
        preferences().edit().putInt("timesRun", 9).commit();
        start();
        finishAGame();
        runUntil("the rate dialog", 2, () -> game.rate != null && game.rate.isShowing());
        assertEquals(text(R.string.rateTheGame), shadowOf(game.rate).getTitle());
        // The positive button opens the full version's address in a new activity.
        press(game.rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.fullVersion), shadowOf(game).getNextStartedActivity().getDataString());

        Dialog rate = game.rate;
        finishAGame();
        run(2);
        assertSame(rate, game.rate);
        assertFalse(rate.isShowing());
    }
}
