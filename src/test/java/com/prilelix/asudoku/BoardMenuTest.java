/*
 * After choose loads a stored level, entries are made with tap and number keys. The board menu is
 * then driven by key shortcuts and toolbar ids. Results are read from the info line and from the
 * Field objects themselves.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** Jobs 7 and 8: snapshots of the board, and Reset. */
public class BoardMenuTest extends GameTestBase {

    @Test
    public void storesAndRestoresUpToTenSnapshots() {
        start();
        choose(1, 0);
        // The Field object itself is kept, because the restore must write back into the same
        // object that the board holds.
        Field open = field().field[0][1];
        tap(0, 1);
        key(KeyEvent.KEYCODE_3);
        // R is pressed before any S, so no snapshot exists yet.
        key(KeyEvent.KEYCODE_R);
        assertEquals(text(R.string.noFieldStored), info());
        key(KeyEvent.KEYCODE_S);
        assertEquals("Field 1 stored", info());
        // X clears the selected entry, so the restore has something to bring back.
        key(KeyEvent.KEYCODE_X);
        assertFalse(open.isSet());
        assertTrue(menu(R.id.MENU_RESTORE_FIELD));
        assertEquals("Field 1 restored", info());
        // Key 3 gives content 2, because contents are zero-based, the same mapping as KEYCODE_1 +
        // value in solveAllButOne.
        assertEquals(2, open.getContent());

        for (int i = 1; i <= 10; i++) {
            assertTrue(menu(R.id.MENU_STORE_FIELD));
        }
        assertEquals("Field 10 stored", info());
        // The loop has filled all ten slots, so an eleventh store is refused.
        assertTrue(menu(R.id.MENU_STORE_FIELD));
        assertEquals(text(R.string.storageFull), info());
    }

    @Test
    public void resetClearsTheEntriesButNotThePresets() {
        start();
        choose(1, 0);
        tap(0, 1);
        key(KeyEvent.KEYCODE_3);
        assertTrue(menu(R.id.MENU_RESET));
        assertFalse(field().field[0][1].isSet());
        // The preset at 0,0 keeps its content, while the entry at 0,1 is cleared.
        assertEquals(4, field().field[0][0].getContent());
        assertEquals(text(R.string.fieldWasReset), info());
    }
}
