/*
 * Builds NumberButton objects alone. It checks which key code each button text gives, and where
 * setDrawField puts a button's hit box for a given area and the static small_padding.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The on-screen buttons' keys and hit test. */
@RunWith(RobolectricTestRunner.class)
public class NumberButtonTest {

    @Test
    public void keyCodesFollowTheButtonText() {
        assertEquals(KeyEvent.KEYCODE_P, new NumberButton(3, 0, "P").getKeyCode());
        assertEquals(KeyEvent.KEYCODE_X, new NumberButton(3, 1, "X").getKeyCode());
        assertEquals(KeyEvent.KEYCODE_9, new NumberButton(3, 10, "9").getKeyCode());
        assertEquals(KeyEvent.KEYCODE_A, new NumberButton(3, 11, "10").getKeyCode());
        assertEquals(KeyEvent.KEYCODE_G, new NumberButton(3, 17, "16").getKeyCode());
        // P and X keep their letters, texts "1" to "9" map to digit keys, and "10" to "16" map to
        // A to G. "17" gets no key.
        assertEquals(KeyEvent.KEYCODE_UNKNOWN, new NumberButton(3, 2, "17").getKeyCode());
    }

    @Test
    public void hitsCountInsideTheRightAndBottomEdgesOnly() {
        GraphicsConstants.small_padding = 2;
        NumberButton button = new NumberButton(1, 1, "X");
        // In a 600 by 100 area with padding 2, the second button hits from x 103 to 198 and up to
        // y 98. So x 102, x 199 and y 99 all miss.
        button.setDrawField(600, 100, 0, 0, false);
        assertFalse(button.wasHit(102, 50));
        assertTrue(button.wasHit(103, 50));
        assertTrue(button.wasHit(198, 98));
        assertFalse(button.wasHit(199, 50));
        assertFalse(button.wasHit(150, 99));
    }

    @Test
    public void aPortraitRowStaysInsideItsArea() {
        GraphicsConstants.small_padding = 2;
        NumberButton button = new NumberButton(1, 0, "P");
        // In a 100 by 130 area, y 128 still hits and y 129 misses, two pixels inside the bottom
        // edge.
        button.setDrawField(100, 130, 0, 0, false);
        assertTrue(button.wasHit(5, 3));
        assertTrue(button.wasHit(5, 128));
        assertFalse(button.wasHit(5, 129));
    }
}
