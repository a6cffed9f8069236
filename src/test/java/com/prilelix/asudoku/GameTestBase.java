/*
 * Subclasses call start, then drive the activity through menu, tap, key, press and choose. Each of
 * these ends by idling, so the game thread and the main looper catch up before the next assert.
 * Game state lives in static GameConstants fields, which can outlast a test within the same JVM,
 * so they are reset before every test. Every test that calls start is later shut down by stopGame,
 * which also waits for GameThread.
 */
package com.prilelix.asudoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs aSudoku as Robolectric hosts it: built as Android builds it, its GameThread running, the
 * main looper idled. Game statics are reset before each test, and the version and ad requests go
 * to a closed port on loopback unless a test serves them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

    /**
     * These stay null until start runs, which stopGame checks.
     */
    protected ActivityController<aSudoku> controller;
    protected aSudoku game;

    @Before
    public void resetGame() throws Exception {
        // The status and the start flags go back to their zero and false values, so each test
        // starts the game from the same state.
        GameConstants.gameStatus = 0;
        GameConstants.desiredGameStatus = 0;
        GameConstants.startGeneration = false;
        GameConstants.startTest = false;
        GameConstants.startSolve = false;
        // Port 0 asks the system for a free port. Closing the socket at once leaves a port that
        // nothing listens on, so proxied requests fail fast instead of leaving the machine.
        try (ServerSocket closed = new ServerSocket(0)) {
            useServer(closed.getLocalPort());
        }
    }

    @After
    public void stopGame() {
        // Only a game that is still alive is shut down. The thread is read first, because field()
        // reaches it through the live layout.
        if (controller != null && !game.isDestroyed()) {
            GameThread thread = field().gameThread;
            controller.pause().stop().destroy();
            if (thread != null) {
                try {
                    // Waits up to five seconds for GameThread to end, so it does not keep running
                    // while the next test resets the statics.
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    protected static void useServer(int port) {
        // Both proxy properties point HTTP at loopback. A test that serves the requests itself
        // calls this with its own server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    protected static SharedPreferences preferences() {
        // These are the preferences the game stores under "aSudoku", opened in private mode 0, so
        // tests can seed or read them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("aSudoku", 0);
    }

    /** Starts the game, or starts it again after the last one was destroyed. */
    protected void start() {
        // Stopping first lets one test start twice, as KeepingStateTest does, without two
        // activities running at once.
        stopGame();
        controller = Robolectric.buildActivity(aSudoku.class).setup();
        game = controller.get();
        run(5);
    }

    protected playfield field() {
        // playfield is expected as the first child of screenLayout, and the toolbar as the first
        // of outerLayout.
        return (playfield) game.screenLayout.getChildAt(0);
    }

    protected Toolbar toolbar() {
        return (Toolbar) game.outerLayout.getChildAt(0);
    }

    /** Lets the game thread work for the given tenths of a second. */
    protected void run(int tenths) {
        for (int i = 0; i < tenths; i++) {
            idle();
        }
    }

    protected void idle() {
        try {
            // The real sleep gives GameThread time to work, and idling the looper by the same 100
            // ms then delivers what was posted. Both are needed, because the looper moves only
            // when idled.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected void runUntil(String what, int seconds, BooleanSupplier condition) {
        // The condition is checked before each tenth so the loop stops early. The final assert
        // reports the text in what if time runs out.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    protected boolean menu(int id) {
        // performIdentifierAction returns whether an item handled the id. The idle afterwards lets
        // its effects land.
        boolean done = toolbar().getMenu().performIdentifierAction(id, 0);
        idle();
        return done;
    }

    /** Draws the window, as a phone's frame would. */
    protected void draw() {
        View window = game.getWindow().getDecorView();
        // Drawing is required before a tap, because playfield sets the GraphicsConstants offsets
        // and sizes while it draws.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the board's field x, y (playfield computes where it is while drawing). */
    protected void tap(int x, int y) {
        draw();
        // The tap goes to the centre of the field. For example, with a field size of 50 and
        // xOffset 10, field x 2 lands at 10 + 2.5 * 50 = 135.
        float size = GraphicsConstants.blockWidth / GraphicsConstants.divisor;
        touch(GraphicsConstants.xOffset + (x + 0.5f) * size, GraphicsConstants.yOffset + (y + 0.5f) * size);
    }

    protected void touch(float x, float y) {
        // Only ACTION_DOWN is sent, with zero times and meta state. It is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        field().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    protected void key(int keyCode) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // A down event and an up event form one full key press.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Presses a button of an AlertDialog; its click comes through the main looper. */
    protected void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // The click's work is posted, so idling the looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String info() {
        return game.infoText.getText().toString();
    }

    protected String text(int id) {
        return game.getRString(id);
    }

    /**
     * Fills the board with its solution, found by playfield's own search, but for its first open
     * field, which it selects; returns the key that completes the board.
     */
    protected int solveAllButOne() {
        playfield board = field();
        // The counter is zeroed before the search, as BoardTest does.
        board.iterationCounter = 0;
        assertTrue(board.showOneSolution(0, false));
        for (int x = 0; x < board.maxX; x++) {
            for (int y = 0; y < board.maxY; y++) {
                if (!board.field[x][y].isPreSet()) {
                    // Contents are zero-based, so a field holding 2 gives KEYCODE_3.
                    int value = board.field[x][y].getContent();
                    board.field[x][y].clear();
                    // The field is cleared and then tapped so that it is selected, which makes the
                    // returned key fill it.
                    tap(x, y);
                    return KeyEvent.KEYCODE_1 + value;
                }
            }
        }
        // Reached only when every field is a preset.
        throw new AssertionError("no open field");
    }

    /** Chooses an entry of the level list as a tap on it would, and waits for its board. */
    protected void choose(int group, int child) {
        assertTrue(menu(R.id.MENU_NEW_GAME));
        // The listener is called directly with null views, and the child index is passed as the id
        // too.
        game.mLevelDialog.onChildClick(null, null, group, child, child);
        // Up to 20 seconds are allowed, because some boards are generated first.
        runUntil("the board is in play", 20, () -> GameConstants.gameStatus == GameConstants.IN_GAME);
    }
}
