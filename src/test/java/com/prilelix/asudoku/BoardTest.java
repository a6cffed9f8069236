/*
 * Uses playfield directly, with no activity, to load puzzle strings with fromString and write them
 * back. It also stores candidate marks and runs the solution searches. Each search is preceded by
 * zeroing iterationCounter, the same order that GameTestBase.solveAllButOne keeps.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The board's string forms, its searches and its keys. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * JUnit builds a fresh instance for each test, so every test gets its own board. Only the
     * context is passed.
     */
    private final playfield board = new playfield(RuntimeEnvironment.getApplication(), null, null, null);

    @Test
    public void boardStringsNeedTheLengthOfTheirDifficulty() {
        // The demo level is a 4x4 board. Its string has 17 characters: a leading difficulty digit
        // and then one character per field.
        assertTrue(board.fromString(Level.getDemoLevel()));
        assertEquals(4, board.maxX);
        assertEquals(Level.getDemoLevel(), board.toString());
        assertTrue(board.field[1][0].isPreSet());

        // One character too many is refused, and so is an unknown leading digit. The last two
        // asserts show that a refused string keeps maxX at 4 but no longer leaves field 1,0
        // preset.
        assertFalse(board.fromString(Level.getDemoLevel() + "0"));
        assertFalse(board.fromString("7" + Level.getDemoLevel().substring(1)));
        assertFalse(board.fromString("1xxxxxxxxxxxxxxxx"));
        assertEquals(4, board.maxX);
        assertFalse(board.field[1][0].isPreSet());
    }

    @Test
    public void marksNeedAFullStringForEachMarkedField() {
        board.fromString(Level.getDemoLevel());
        // These marks belong to the 4x4 demo board. "0101" gives the four candidate flags of the
        // first field, then 15 '+' stand for the unmarked fields, 19 characters in all.
        StringBuilder marks = new StringBuilder("0101");
        for (int i = 1; i < 16; i++) {
            marks.append('+');
        }
        assertTrue(board.excludesFromString(marks.toString()));
        assertTrue(board.field[0][0].isUserExcluded(1));
        assertEquals(marks.toString(), board.excludesToString());
        // Eighteen characters drop the last field's '+', so the string is short and is refused.
        assertFalse(board.excludesFromString(marks.substring(0, 18)));
        assertFalse(board.excludesFromString("010"));
        // A null marks string is accepted.
        assertTrue(board.excludesFromString(null));
    }

    @Test
    public void searchesSolveAndCountAStoredPuzzle() {
        board.fromString(Level.getLevel(4, 0));
        board.iterationCounter = 0;
        // numberOfSolutions(0) counts 1 for this stored puzzle and leaves the board unfilled.
        // showOneSolution then writes the solution in.
        assertEquals(1, board.numberOfSolutions(0));
        assertFalse(board.isFilled());
        board.iterationCounter = 0;
        assertTrue(board.showOneSolution(0, false));
        assertTrue(board.isFilled());
        assertTrue(board.isSolved());

        board.fromString("10000000000000000");
        board.iterationCounter = 0;
        // With every field '0' in the same 17-character shape, the search gives -1 rather than a
        // count.
        assertEquals(-1, board.numberOfSolutions(0));
    }

    @Test
    public void keysMatchTheBoardSize() {
        board.fromString(Level.getLevel(2, 0));
        // On a 9x9 board the digit keys up to 9 are valid and letters are not.
        assertTrue(board.isValidNumberKey(KeyEvent.KEYCODE_9));
        assertFalse(board.isValidNumberKey(KeyEvent.KEYCODE_A));
        board.fromString(Level.getLevel(5, 0));
        assertTrue(board.isValidNumberKey(KeyEvent.KEYCODE_G));
        assertEquals(15, board.translateNumberKey(KeyEvent.KEYCODE_G));
        // On a 16x16 board the letters carry the values past 9, zero-based: G is 15 and A is 9.
        assertEquals(9, board.translateNumberKey(KeyEvent.KEYCODE_A));
    }
}
