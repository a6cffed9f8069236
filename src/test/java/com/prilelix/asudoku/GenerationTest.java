/*
 * Chooses free-play entries and waits for generation to finish. It then counts the presets and
 * checks that the solution is unique. A second test cancels the progress dialog while generation
 * is still running.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: free play boards are generated behind a progress dialog, which can abort it. */
public class GenerationTest extends GameTestBase {

    private int presets() {
        int presets = 0;
        // The board is indexed [x][y], so the outer loop runs over columns.
        for (Field[] column : field().field) {
            for (Field f : column) {
                presets += f.isPreSet() ? 1 : 0;
            }
        }
        return presets;
    }

    @Test
    public void generatesTrainingAndNineByNineBoards() {
        start();
        choose(0, 0);
        assertEquals(4, field().maxX);
        // The 4x4 board has 16 fields with 11 left open, which gives 5 presets.
        assertEquals(16 - 11, presets());
        assertFalse(field().isFilled());
        assertEquals(text(R.string.training), ShadowToast.getTextOfLatestToast());

        choose(0, 1);
        assertEquals(9, field().maxX);
        assertEquals(81 - 36, presets());
        // 81 fields with 36 open gives 45 presets. fieldNumber -1 marks a generated board, while
        // the stored level in KeepingStateTest has 0.
        assertEquals(-1, field().fieldNumber);
        assertEquals(text(R.string.freePlay), ShadowToast.getTextOfLatestToast());
        field().iterationCounter = 0;
        assertEquals(1, field().numberOfSolutions(0));
    }

    @Test
    public void cancellingTheProgressDialogAbortsGeneration() {
        start();
        assertTrue(menu(R.id.MENU_NEW_GAME));
        // Entry 0,3 is clicked directly, without choose, so the test can act while the status is
        // still IN_GENERATION.
        game.mLevelDialog.onChildClick(null, null, 0, 3, 3);
        assertEquals(GameConstants.IN_GENERATION, GameConstants.gameStatus);
        assertTrue(game.mCommonDialog.isShowing());
        game.mCommonDialog.cancel();
        // The cancel's callback is posted, so the looper is idled once before polling for the
        // abort.
        shadowOf(Looper.getMainLooper()).idle();
        runUntil("generation aborted", 5, () -> GameConstants.gameStatus == GameConstants.IN_AFTERGAME2);
        assertEquals(text(R.string.fieldGenerationAbortet), info());
    }
}
