/*
 * Makes a game midway, then shows that a second start, and a recreate like a rotation, bring back
 * the same board, marks, difficulty and level number. Other tests seed the unlock file or the
 * preferences directly before start to see what the game accepts.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/** Job 14: the game, solved levels and settings outlive the activity. */
public class KeepingStateTest extends GameTestBase {

    private void assertSameGame(String board, String marks) {
        assertEquals(GameConstants.IN_GAME, GameConstants.gameStatus);
        assertEquals(board, field().toString());
        assertEquals(marks, field().excludesToString());
        // setDifficulty 2 and fieldNumber 0 belong to entry 1,0, so they tell this stored level
        // apart from a generated board.
        assertEquals(2, field().setDifficulty);
        assertEquals(0, field().fieldNumber);
    }

    @Test
    public void aGameLeftMidwayComesBackAfterARestartAndARotation() {
        start();
        choose(1, 0);
        tap(0, 1);
        key(KeyEvent.KEYCODE_3);
        tap(0, 2);
        key(KeyEvent.KEYCODE_P);
        key(KeyEvent.KEYCODE_5);
        String board = field().toString();
        // Both strings are captured before the restart and must match afterwards, so whatever the
        // P and 5 keys left on field 0,2 must survive as well.
        String marks = field().excludesToString();
        // An unlock made directly on Level must also persist across the restart.
        Level.unlock(2, 4);

        start();
        assertSameGame(board, marks);
        assertTrue(Level.levelIsUnlocked(2, 4));

        controller.recreate();
        // The old instance is gone after recreate, so game must be fetched again from the
        // controller.
        game = controller.get();
        run(3);
        assertSameGame(board, marks);
    }

    @Test
    public void theUnlockFileCountsWhenThePreferencesHoldNone() throws Exception {
        try (OutputStream file = RuntimeEnvironment.getApplication()
                .openFileOutput(GameConstants.PREFERENCES_FILE, 0)) {
            // The file holds thirty characters, one per level, and the first '1' unlocks level 0
            // of row 2.
            file.write("100000000000000000000000000000".getBytes("UTF-8"));
        }
        start();
        assertTrue(Level.levelIsUnlocked(2, 0));
        assertFalse(Level.levelIsUnlocked(2, 1));
    }

    @Test
    public void marksOneCharacterShortAreRefusedAndTheIntroShows() {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            marks.append('+');
        }
        // The 9x9 board needs 80 one-character '+' marks plus 9 flags for the marked field, 89 in
        // all. "01010101" has only 8, so the stored game is refused and the intro shows.
        preferences().edit().putString("fields", Level.getLevel(2, 0)).putInt("setDifficulty", 2)
                .putInt("realDifficulty", 2).putInt("fieldNumber", 0)
                .putString("excludes", marks.append("01010101").toString()).commit();
        start();
        assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);
    }
}
