/*
 * Shows the solution through the toolbar menu, checking which boards allow it, what a cancelled
 * search leaves behind, that each search gets a fresh iteration budget and that the board is drawn
 * meanwhile.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

/** Job 9: Show solution animates a solving search, for free play and solved levels only. */
public class ShowSolutionTest extends GameTestBase {

    private void showSolution() {
        assertTrue(menu(R.id.MENU_SHOW_SOLUTION));
        runUntil("the after-game screen", 10, () -> GameConstants.gameStatus == GameConstants.IN_AFTERGAME);
    }

    @Test
    public void solvesAFreePlayBoardButNotAnUnsolvedLevel() {
        start();
        choose(0, 1);
        showSolution();
        assertTrue(field().isFilled());
        assertTrue(field().isSolved());
        assertEquals(text(R.string.tryAgain), info());

        choose(1, 0);
        assertFalse(toolbar().getMenu().findItem(R.id.MENU_SHOW_SOLUTION).isEnabled());
        assertFalse(menu(R.id.MENU_SHOW_SOLUTION));
        assertEquals(GameConstants.IN_GAME, GameConstants.gameStatus);
    }

    @Test
    public void cancelledSearchRestoresTheBoardAndKeepsTheSnapshots() {
        start();
        choose(0, 1);
        assertTrue(menu(R.id.MENU_STORE_FIELD));
        String board = field().toString();
        // Triggered without the waiting helper, so the search dialog can be cancelled while the
        // search runs.
        assertTrue(toolbar().getMenu().performIdentifierAction(R.id.MENU_SHOW_SOLUTION, 0));
        game.mDialog.cancel();
        // Idling the main looper runs the cancel callbacks before the wait for IN_GAME.
        shadowOf(Looper.getMainLooper()).idle();
        runUntil("back in the game", 5, () -> GameConstants.gameStatus == GameConstants.IN_GAME);
        assertEquals(board, field().toString());
        assertEquals(1, field().storedFields);
        assertTrue(menu(R.id.MENU_STORE_FIELD));
        // The board is unchanged and the earlier snapshot survives, so the next store is the
        // second.
        assertEquals("Field 2 stored", info());
    }

    @Test
    public void aSearchAfterManyOthersStillGetsItsFullBudget() {
        preferences().edit().putString("unlocks", "111111111111111111110000000000").commit();
        start();
        choose(2, 0);
        // Starting past MAX_ITERATIONS, the search still reaches the after-game screen only if the
        // counter is reset when a search begins.
        field().iterationCounter = GameConstants.MAX_ITERATIONS + 1;
        showSolution();
    }

    @Test
    public void theBoardIsPaintedWhileSolving() {
        start();
        choose(0, 1);
        assertTrue(toolbar().getMenu().performIdentifierAction(R.id.MENU_SHOW_SOLUTION, 0));
        assertEquals(GameConstants.IN_SOLUTION_SEARCH, GameConstants.gameStatus);
        // A value of -1 marks that no draw has run yet; after draw() the painted type must match
        // the field's type during the search.
        field().paintedType = -1;
        draw();
        assertEquals(field().type, field().paintedType);
    }
}
