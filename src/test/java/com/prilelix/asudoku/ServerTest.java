/*
 * Starts the loopback AdServer with known answers and checks how Storage parses them, the update
 * dialog and the house ad. serve stops any earlier server before starting a new one on a free port
 * and points the game at it through useServer. The After method stops the last server, so every
 * test must call serve first. The update test serves version 2 and then 1, and expects a dialog
 * only for 2.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.prilelix.framework.Storage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;

/** Jobs 15 and 16: the update check and the house ad, through the server stand-in on loopback. */
public class ServerTest extends GameTestBase {

    private static final String PUBLISHER = "market://search?q=pub:\"Example Games\"";
    private static final String AD_URL = "http://127.0.0.1:9/ad/";
    private static final String TARGET_URL = "market://details?id=com.example.game";

    private AdServer server;

    private void serve(int version) throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 takes a free port, which getPort then passes on to useServer.
        server = new AdServer(0, version, 3, PUBLISHER, AD_URL, TARGET_URL);
        useServer(server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void storageReadsTheServedAnswer() throws Exception {
        serve(7);
        Storage storage = new Storage();
        assertTrue(storage.getVersion("sudoku"));
        assertEquals(7, storage.version);
        assertTrue(storage.getAdUrls("sudoku"));
        assertEquals(3, storage.adSplit);
        // The publisher holds quotes and a space, which the server URL-encodes, so equality here
        // shows that Storage decodes what it reads.
        assertEquals(PUBLISHER, storage.publisher);
        assertEquals(AD_URL, storage.adUrl);
        assertEquals(TARGET_URL, storage.targetUrl);
        server.stop();
        // With the server stopped, the request fails and getVersion reports false.
        assertFalse(storage.getVersion("sudoku"));
    }

    @Test
    public void aNewerVersionBringsTheUpdateDialog() throws Exception {
        serve(2);
        start();
        runUntil("the update dialog", 5, () -> game.update != null && game.update.isShowing());
        press(game.update, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.prilelix.asudoku", shadowOf(game).getNextStartedActivity().getDataString());

        serve(1);
        start();
        runUntil("the version check", 5, () -> game.storage.version == 1);
        // Version 1 is not taken as newer; the three extra seconds give a late dialog time to
        // appear before update is checked to be null.
        run(3);
        assertNull(game.update);
    }

    @Test
    public void theHouseAdShowsWhenAGameIsLeftAndOpensItsTarget() throws Exception {
        serve(1);
        start();
        runUntil("the ad page loading", 5, () -> game.webview != null && TARGET_URL.equals(game.storage.targetUrl));
        assertEquals(AD_URL, shadowOf(game.webview).getLastLoadedUrl());
        // Robolectric's WebView loads no page, so the finished-load callback is called by hand
        // with the ad address.
        shadowOf(game.webview).getWebViewClient().onPageFinished(game.webview, AD_URL);

        choose(0, 0);
        key(solveAllButOne());
        runUntil("the house ad", 10, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text(R.string.advertisement).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(TARGET_URL, shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals(GameConstants.IN_AFTERGAME, GameConstants.gameStatus);

        // The preferences are read only after pausing, so the ad values are expected to be stored
        // by then; resume returns the activity to running.
        controller.pause();
        SharedPreferences preferences = preferences();
        assertEquals(AD_URL, preferences.getString("adUrl", null));
        assertEquals(TARGET_URL, preferences.getString("targetUrl", null));
        assertEquals(PUBLISHER, preferences.getString("PUBLISHER", null));
        assertEquals(3, preferences.getInt("ADSPLIT", 0));
        controller.resume();
    }
}
