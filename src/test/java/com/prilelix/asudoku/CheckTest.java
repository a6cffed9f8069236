/*
 * Fills a stored or generated board with the solution that the board's own search finds, except
 * for one field. The last key press then starts the check. The check runs off the main thread, so
 * the tests poll GameConstants.gameStatus and the info line rather than asserting at once.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** Job 6: filling the last field starts the check. */
public class CheckTest extends GameTestBase {

    @Test
    public void solvedLevelIsMarkedSolvedAndSaved() throws Exception {
        start();
        choose(1, 0);
        // Entering the last value moves the status to IN_TEST. The check then finishes on the game
        // thread, so the test waits up to 15 seconds for IN_AFTERGAME.
        key(solveAllButOne());
        assertEquals(GameConstants.IN_TEST, GameConstants.gameStatus);
        runUntil("the after-game screen", 15, () -> GameConstants.gameStatus == GameConstants.IN_AFTERGAME);
        assertEquals(text(R.string.sudokuSolved), info());
        assertEquals(text(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        // Solving entry 1,0 unlocks level 0 of row 2.
        assertTrue(Level.levelIsUnlocked(2, 0));
        try (Reader file = new InputStreamReader(new FileInputStream(
                game.getFileStreamPath(GameConstants.PREFERENCES_FILE)), "UTF-8")) {
            // The first character of the saved preferences file is the unlock flag of that level,
            // now '1'.
            assertEquals('1', file.read());
        }
    }

    /** The texts that the info line shows from now on (the game's own switch may replace one at once). */
    private List<String> infoTexts() {
        List<String> texts = new ArrayList<>();
        // afterTextChanged fires on every change to the text, so a text that the game replaces at
        // once is still recorded in order.
        game.infoText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                texts.add(text.toString());
            }
        });
        return texts;
    }

    @Test
    public void conflictsAndUnfilledBoardsGoBackToTheGame() {
        start();
        choose(0, 0);
        int right = solveAllButOne();
        List<String> texts = infoTexts();
        // The wrong key is the next value around the four digits. If the right key is KEYCODE_3,
        // then (2 + 1) % 4 = 3 gives KEYCODE_4. The board fills, but with a conflict.
        key(KeyEvent.KEYCODE_1 + (right - KeyEvent.KEYCODE_1 + 1) % 4);
        runUntil("conflicts found", 15, () -> texts.contains(text(R.string.conflictsFound)));
        runUntil("back in the game", 2, () -> GameConstants.gameStatus == GameConstants.IN_GAME);
        assertFalse(field().isSolved());

        // X clears the wrong entry, so the board is unfilled when switchToTest starts the check
        // directly.
        key(KeyEvent.KEYCODE_X);
        game.switchToTest();
        runUntil("not complete", 2, () -> texts.contains(text(R.string.sudokuNotComplete)));
        runUntil("back in the game", 2, () -> GameConstants.gameStatus == GameConstants.IN_GAME);
    }
}
