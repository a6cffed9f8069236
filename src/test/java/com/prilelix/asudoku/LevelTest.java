/*
 * Level's unlock state is static, so each test first sets it with setUnlocks and then checks
 * unlock's return values and the row and level queries.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level's unlock rules. */
public class LevelTest {

    @Test
    public void solvingARowOpensTheNextAndTheLastOpensTheFinalChallenge() {
        // Row 2 is open even with nothing solved. unlock returns 0 for an ordinary level and 1
        // when the tenth level of a row opens the next row. Repeating that unlock returns 0.
        Level.setUnlocks("000000000000000000000000000000");
        assertTrue(Level.rowIsUnlocked(2));
        for (int level = 0; level < 9; level++) {
            assertEquals(0, Level.unlock(2, level));
        }
        assertFalse(Level.rowIsUnlocked(3));
        assertEquals(1, Level.unlock(2, 9));
        assertTrue(Level.rowIsUnlocked(3));
        assertEquals(0, Level.unlock(2, 9));

        // Every level but 4,9 is solved. Solving it returns 2 and opens row 5, but unlocking 5,0
        // does not mark that level.
        Level.setUnlocks("111111111111111111111111111110");
        assertFalse(Level.rowIsUnlocked(5));
        assertEquals(2, Level.unlock(4, 9));
        assertTrue(Level.rowIsUnlocked(5));
        assertEquals(0, Level.unlock(5, 0));
        assertFalse(Level.levelIsUnlocked(5, 0));
    }

    @Test
    public void unlockStringsRoundTripAndBadOnesLockAll() {
        String unlocks = "100000000001000000000010000000";
        // The set places are 0, 11 and 22. Place 11 is level 1 of row 3, so a level's place is
        // (row - 2) * 10 + level.
        assertTrue(Level.setUnlocks(unlocks));
        assertEquals(unlocks, Level.getUnlocks());
        assertTrue(Level.levelIsUnlocked(3, 1));
        // A string of the wrong length returns false and locks everything, and null is refused.
        assertFalse(Level.setUnlocks("111"));
        assertEquals("000000000000000000000000000000", Level.getUnlocks());
        assertFalse(Level.setUnlocks(null));
    }
}
