/*
 * Opens the level list from the New game menu and reads the labels and child counts of its
 * ExpandableListAdapter, before and after Level.setUnlocks. The same adapter reflects the new
 * unlocks without being rebuilt.
 */
package com.prilelix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.prilelix.asudoku.GameConstants;
import com.prilelix.asudoku.GameTestBase;
import com.prilelix.asudoku.Level;
import com.prilelix.asudoku.R;

import org.junit.Test;

/** Job 2: New game opens the level list, with its locks. */
public class LevelListDialogTest extends GameTestBase {

    private String groupText(ExpandableListAdapter adapter, int group) {
        // Asks the adapter for a fresh group view and reads its label; the cast holds only while
        // group views are TextViews.
        return ((TextView) adapter.getGroupView(group, false, null, null)).getText().toString();
    }

    @Test
    public void laterLevelsStayLockedUntilTheOneBeforeIsSolved() {
        start();
        assertTrue(menu(R.id.MENU_NEW_GAME));
        assertTrue(game.mLevelDialog.isShowing());
        ExpandableListAdapter adapter = game.mLevelDialog.listAdapter;
        assertEquals(10, adapter.getChildrenCount(1));
        assertEquals(0, adapter.getChildrenCount(2));
        assertEquals("Level 2 - Locked", groupText(adapter, 2));
        assertEquals("The final challenge - Locked",
                ((TextView) adapter.getChildView(0, 4, true, null, null)).getText().toString());
        // Clicking a locked child starts nothing, so the game stays on the intro.
        game.mLevelDialog.onChildClick(null, null, 0, 4, 4);
        assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);

        // With the first ten entries at 1, group 2 gets its ten fields while group 3 stays empty.
        Level.setUnlocks("111111111100000000000000000000");
        assertEquals(10, adapter.getChildrenCount(2));
        assertEquals("Level 2", groupText(adapter, 2));
        assertEquals(0, adapter.getChildrenCount(3));
        assertEquals("Field 1 - Solved",
                ((TextView) adapter.getChildView(1, 0, false, null, null)).getText().toString());
    }
}
