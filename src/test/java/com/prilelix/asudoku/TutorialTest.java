/*
 * Starts the tutorial from the menu, waits up to 3 seconds for its first text with the demo board
 * loaded, then up to 10 seconds for the selection to reach column 0, row 2.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the scripted 4x4 demo. */
public class TutorialTest extends GameTestBase {

    @Test
    public void playsTheDemoStepByStep() {
        start();
        assertTrue(menu(R.id.MENU_TUTORIAL));
        assertEquals(GameConstants.IN_TUTORIAL, GameConstants.gameStatus);
        runUntil("the first text", 3, () -> info().equals(text(R.string.tutorialText1)));
        assertEquals(Level.getDemoLevel(), field().toString());
        runUntil("the cursor walks up the first column", 10,
                () -> field().selectedFieldX == 0 && field().selectedFieldY == 2);
    }
}
