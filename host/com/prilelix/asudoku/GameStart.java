/*
 * Each pass of the loop sleeps in real time and then idles the paused main looper by the same
 * span. The sleep lets GameThread work, and the idle delivers whatever it and the activity posted.
 * After the wait, the state is read straight from the live activity and static GameConstants, not
 * from a saved file. The decor view is then drawn into a bitmap of its own laid-out size. Last,
 * the controller walks the activity back down its lifecycle, the same order GameTestBase.stopGame
 * uses.
 */
package com.prilelix.asudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: the host's part, not a test. Robolectric stands in for the phone and runs aSudoku as
 * Android would (create, start, resume, visible), idles the main looper while the game thread runs
 * for -Dseconds (5 by default), prints the info line, the game status and the dialogs showing, and
 * writes the window, rendered in native graphics mode, to -Dpng (target/asudoku.png by default).
 * Run by the README's start command; surefire's default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        ActivityController<aSudoku> controller = Robolectric.buildActivity(aSudoku.class).setup();
        aSudoku game = controller.get();
        // One pass is a tenth of a second, so the default of 5 gives 50 passes. Integer.getInteger
        // falls back to 5 when the property is absent or not a number.
        for (int tenth = 0; tenth < Integer.getInteger("seconds", 5) * 10; tenth++) {
            Thread.sleep(100);
            // The main looper is paused under Robolectric and moves only when idled, so without
            // this step no posted message or delayed runnable from the game would run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Info line: " + game.infoText.getText());
        System.out.println("Game status: " + GameConstants.gameStatus);
        // The shown-dialogs list can still hold dialogs that were dismissed later, so only those
        // showing now are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            }
        }

        View window = game.getWindow().getDecorView();
        // The bitmap size comes from the decor view's laid-out width and height, and createBitmap
        // throws when either is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/asudoku.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }
}
