/*
 * Picks entries in the level dialog. It then checks that the loaded board string equals Level's
 * stored puzzle and that the toast names the level.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: campaign levels and the final challenge load Level's stored puzzles. */
public class CampaignTest extends GameTestBase {

    @Test
    public void levelsAndTheFinalChallengeLoadTheirStoredPuzzles() {
        start();
        choose(3, 9);
        assertEquals(Level.getLevel(4, 9), field().toString());
        assertEquals("Hard Sudoku 10", ShadowToast.getTextOfLatestToast());

        // Thirty '1's unlock every level, which entry 0,4, the 16x16 final challenge, needs before
        // it can be chosen.
        Level.setUnlocks("111111111111111111111111111111");
        choose(0, 4);
        assertEquals(16, field().maxX);
        assertEquals(Level.getLevel(5, 0), field().toString());
        assertEquals("16x16 Sudoku 1", ShadowToast.getTextOfLatestToast());
    }
}
