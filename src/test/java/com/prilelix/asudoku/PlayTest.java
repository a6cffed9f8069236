/*
 * Drives a started game by taps and keys on one open and one preset field, checking the content,
 * the exclusion marks and the info line after each step, and in the second test which sounds are
 * playing. Content is kept one below the digit: key 7 gives 6 and key 4 gives 3.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Job 5: selecting fields and entering values, clearing them and marking candidates. */
public class PlayTest extends GameTestBase {

    /** Taps the on-screen button in the given column (0 to 5) and row (0 or 1) below the 9x9 board. */
    private void tapButton(int column, int row) {
        int top = GraphicsConstants.blockHeight + GraphicsConstants.yOffset + GraphicsConstants.padding;
        int height = field().getHeight() - top - GraphicsConstants.padding;
        // Hits the centre of one of six equal slots across blockWidth and of one of two equal rows
        // below top; column 3, row 1 lands at xOffset + 3.5 * blockWidth / 6 and top + 1.5 *
        // height / 2.
        touch(GraphicsConstants.xOffset + (column + 0.5f) * GraphicsConstants.blockWidth / 6,
                top + (row + 0.5f) * height / 2);
    }

    @Test
    public void valuesClearsMarksMagnifyAndPresets() {
        start();
        choose(1, 0);
        Field open = field().field[0][1];
        tap(0, 1);
        assertEquals(text(R.string.clickToMark), info());

        // Top-row button 3 sets content 2, and bottom-row button 0 clears the field again.
        tapButton(3, 0);
        assertEquals(2, open.getContent());
        assertEquals(text(R.string.fieldSet), info());
        tapButton(0, 1);
        assertFalse(open.isSet());

        key(KeyEvent.KEYCODE_7);
        assertEquals(6, open.getContent());
        key(KeyEvent.KEYCODE_DEL);
        assertFalse(open.isSet());

        // While marking, the digit 3 excludes value 2 and leaves the field empty.
        key(KeyEvent.KEYCODE_P);
        assertEquals(text(R.string.markExcludes), info());
        key(KeyEvent.KEYCODE_3);
        assertTrue(open.isUserExcluded(2));
        assertFalse(open.isSet());
        assertEquals(text(R.string.exclusionMarked), info());
        key(KeyEvent.KEYCODE_STAR);
        assertEquals(text(R.string.cToDelete), info());

        // After the centre key, 3 removes the mark instead of setting the field; only after a
        // second centre key does 4 set content 3.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(field().selectedFieldIsClicked);
        key(KeyEvent.KEYCODE_3);
        assertFalse(open.isUserExcluded(2));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_4);
        assertEquals(3, open.getContent());

        Field preset = field().field[0][0];
        tap(0, 0);
        assertEquals(text(R.string.presetFieldsNoChange), info());
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_X);
        assertEquals(4, preset.getContent());
    }

    @Test
    public void settingAndMagnifyingPlayTheirOwnSounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A 600000 ms duration keeps each player started, so the first sound still counts as
        // playing when the second begins.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Registered before start() so that players made while the game starts up are collected
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        choose(1, 0);
        tap(0, 1);
        key(KeyEvent.KEYCODE_7);
        assertEquals(Set.of(R.raw.set), playing(players));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Set.of(R.raw.set, R.raw.click), playing(players));
    }

    private static Set<Integer> playing(List<ShadowMediaPlayer> players) {
        return players.stream().filter(player -> player.getState() == ShadowMediaPlayer.State.STARTED)
                .map(ShadowMediaPlayer::getSourceResId).collect(Collectors.toSet());
    }
}
