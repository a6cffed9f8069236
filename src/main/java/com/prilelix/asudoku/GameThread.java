/*
 * Runs the game's background loop. Every 100 ms it advances a tick counter and, depending on
 * GameConstants.gameStatus, cycles the intro texts, drives the scripted tutorial, times the
 * after-game screens, or runs board generation, solution search and solution testing on this
 * thread. To change status, the loop writes GameConstants.desiredGameStatus and posts the shared
 * ChangeStatus runnable to screenLayout, which performs the matching app switch on the UI thread.
 * Toasts travel the same way through GameConstants.toastString and ShowToast, and PlayIntro is
 * posted once per tick while the tutorial is active. Before the loop, an optional one-time check
 * compares the installed version code with the one fetched by storage and posts ShowUpdateDialog
 * when the installed one is lower. playfield and screenLayout are never assigned here, so they
 * must be set before the loop reaches a status that uses them.
 */
package com.prilelix.asudoku;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.prilelix.framework.Storage;

/**
 * The main game thread.
 */
class GameThread extends Thread {

	/**
	 * Created lazily in run() unless already set. One instance is reused for every status request,
	 * so later queued posts see the newest desiredGameStatus rather than the value current when
	 * they were posted.
	 */
	public ChangeStatus changeStatus;
	public PlayIntro playIntro;
	/**
	 * Dereferenced without a null check in the tutorial, generation, solve and test branches, and
	 * by PlayIntro.
	 */
	public playfield playfield;
	/**
	 * Every post of changeStatus, showToast and playIntro goes through this view. View.post runs
	 * them on the UI thread instead of this worker thread.
	 */
	public LinearLayout screenLayout;
	/**
	 * ShowToast reads GameConstants.toastString only when it runs. The string must therefore be
	 * set before posting, and a second assignment made before the post executes replaces the first
	 * text.
	 */
	public ShowToast showToast;
	private aSudoku app;
	/**
	 * Checked once per loop iteration. After it is set, the thread finishes the current iteration,
	 * including its 100 ms sleep, and then run() returns.
	 */
	public boolean dropDead = false;
	/**
	 * Despite the name, it counts loop ticks of roughly 100 ms each, so 50 is about five seconds.
	 * It is reset by the intro branch at 150 and by PlayIntro's initialisation.
	 */
	public int secondsRun = 0;
	public Storage storage;
	private String appName;
	/**
	 * Consumed on the first run() so the version lookup happens at most once per call.
	 */
	private boolean checkUpdate;
	
	/**
	 * Only stores the references. The runnables are created in run(), and playfield and
	 * screenLayout are left for the caller to assign.
	 */
	GameThread( aSudoku app, Storage storage, String appName, boolean checkUpdate) {
		this.storage = storage;
		this.appName = appName;
		this.app = app;
		this.checkUpdate = checkUpdate;
	};
	
	/**
	 * Posted to app.outerLayout from run() when the installed version is older than the one
	 * storage reports.
	 */
	class ShowUpdateDialog implements Runnable {
    	// Displayed is the Update-Dialog
    	public void run() {
    		app.showUpdateDialog();
    	}
    }
	
	/**
	 * Performs the actual status switch. The worker thread only records the wish in
	 * GameConstants.desiredGameStatus, and this runnable acts on it once the post executes.
	 */
	class ChangeStatus implements Runnable {
    	// Switches the app to the desired game status
    	public void run() {
    		// When nothing differs, the post does nothing. Repeated posts from the timing
    		// branches, sent every tick until the switch lands, are therefore harmless.
    		if (GameConstants.desiredGameStatus != GameConstants.gameStatus) {
    			if (GameConstants.desiredGameStatus==GameConstants.IN_INTRO) {
    				app.switchToIntro();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_GAME) {
    				app.switchToGame();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_AFTERGAME) {
    				app.switchToAfterGame();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_AFTERGAME2) {
    				app.switchToAfterGame2();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_GENERATION) {
    				app.switchToGenerate();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_TEST) {
    				app.switchToTest();
    			} else if (GameConstants.desiredGameStatus==GameConstants.IN_TUTORIAL) {
    				app.switchToTutorial();
    			};
    			// Afterwards the desired status is set to whatever gameStatus now holds. The check
    			// above then turns later posts of this same object into no-ops. A desired value
    			// with no matching branch is dropped without any switch. An interstitial (13) keeps
    			// its destination for switchToDesiredGameStatus, which runs when it is closed.
    			if (GameConstants.gameStatus!=GameConstants.IN_INTERSTITIAL) GameConstants.desiredGameStatus=GameConstants.gameStatus;
    		};
    	}
    }
	
	/**
	 * The text is taken from the shared GameConstants.toastString at run time rather than passed
	 * in.
	 */
	class ShowToast implements Runnable {
		// Shows the internal toast
    	public void run() {
   			app.showToast(GameConstants.toastString);				
    	}
	}
	
	/**
	 * Plays a timed script against the demo level. Each call checks whether secondsRun has passed
	 * app.introSeconds for the current app.introStep. If so, it performs that step, adds the
	 * step's delay to introSeconds and moves to the next step, so the delays are cumulative
	 * thresholds in ticks.
	 */
	class PlayIntro implements Runnable {
    	// Play the slideshow/tutorial
    	public void run() {
    		// This first block runs when the tutorial starts and again after step 58 clears
    		// introIsInitialized, so the script repeats while the status stays in the tutorial.
    		if (!app.introIsInitialized) {
    			GameConstants.toastString=app.getRString(R.string.tutorial);
    			screenLayout.post(showToast);
    			app.setText(app.infoText,app.getRString(R.string.loading));
    			 
    			playfield.fromString(Level.getDemoLevel());
    			// Timing restarts here. Every later threshold is measured from this reset, not
    			// from when the status was entered.
    			secondsRun=0;
    			app.introIsInitialized=true;
    			app.introStep=0;
    			// With a threshold of 5, step 0 fires at the first call where secondsRun reaches
    			// 6.
    			app.introSeconds=5;
    		};
    		// Step 0 is a separate if rather than part of the chain below. Example: it fires at
    		// tick 6 and raises introSeconds from 5 to 25, so the step 1 test in the same call
    		// fails and step 1 waits until tick 26.
    		if (secondsRun>app.introSeconds && app.introStep==0) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText1));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		};
    		// From here on, at most one step of this else-if chain runs per call. Each step adds
    		// its delay in ticks, for instance 10 here, so step 2 needs secondsRun above 35.
    		if (secondsRun>app.introSeconds && app.introStep==1) {
    			playfield.moveCursorAbsolute(0,3);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==2) {
    			playfield.moveCursorAbsolute(0,2);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==3) {
    			playfield.moveCursorAbsolute(0,1);
    			app.setText(app.infoText,app.getRString(R.string.tutorialText2));
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==4) {
    			playfield.moveCursorAbsolute(1,1);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==5) {
    			playfield.moveCursorAbsolute(2,1);
    			app.setText(app.infoText,app.getRString(R.string.tutorialText3));
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==6) {
    			playfield.moveCursorAbsolute(2,0);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==7) {
    			playfield.moveCursorAbsolute(3,0);
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==8) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText4));
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==9) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText5));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==10) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText6));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==11) {
    			// Sends KEYCODE_4 through the playfield's normal key handler, exactly as a
    			// hardware key press would reach it.
    			playfield.actionKeyCode(KeyEvent.KEYCODE_4);
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==12) {
    			playfield.moveCursorAbsolute(0,0);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==13) {
    			playfield.moveCursorAbsolute(0,1);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==14) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText7));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==15) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText8));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==16) {
    			// KEYCODE_P goes through the same key handler. setNumberButtonGFX is called after
    			// this and the other input steps that alter the board.
    			playfield.actionKeyCode(KeyEvent.KEYCODE_P);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==17) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText9));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==18) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText10));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==19) {
    			// Steps 19 and 20 call toggleUserExclusion on cell field[0][1] directly with 1 and
    			// then 2, five ticks apart.
    			playfield.field[0][1].toggleUserExclusion(1);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==20) {
    			playfield.field[0][1].toggleUserExclusion(2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==21) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText11));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==22) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText12));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==23) {
    			playfield.actionKeyCode(KeyEvent.KEYCODE_P);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==24) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText13));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==25) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText14));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==26) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText15));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==27) {
    			// Step 27 calls click(), steps 28 and 29 then send KEYCODE_2 twice, and step 30
    			// calls click() again.
    			playfield.click();
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==28) {
    			playfield.actionKeyCode(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==29) {
    			playfield.actionKeyCode(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==30) {
    			playfield.click();
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==31) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText16));
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==32) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText17));
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==33) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText18));
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==34) {
    			// Sends KEYCODE_S to the playfield's key handler and then waits 20 ticks.
    			playfield.actionKeyCode(KeyEvent.KEYCODE_S);
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==35) {
    			playfield.moveCursorAbsolute(0,0);
    			playfield.actionKeyCode(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==36) {
    			playfield.moveCursorAbsolute(2,1);
    			playfield.actionKeyCode(KeyEvent.KEYCODE_1);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==37) {
    			playfield.moveCursorAbsolute(3,1);
    			playfield.actionKeyCode(KeyEvent.KEYCODE_4);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==38) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText19));
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==39) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText20));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==40) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText21));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==41) {
    			// Sends KEYCODE_R to the key handler, followed by a 20-tick pause before the
    			// cursor moves.
    			playfield.actionKeyCode(KeyEvent.KEYCODE_R);
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==42) {
    			playfield.moveCursorAbsolute(0,1);
    			app.introSeconds+=10;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==43) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText22));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==44) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText23));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==45) {
    			playfield.moveCursorAbsolute(0,1);
    			// Calls toggleUserExclusion again with 1 and 2 on the same cell that steps 19 and
    			// 20 used.
    			playfield.field[0][1].toggleUserExclusion(1);
    			playfield.field[0][1].toggleUserExclusion(2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=15;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==46) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText24));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==47) {
    			app.setText(app.infoText,app.getRString(R.string.tutorialText25));
    			app.introSeconds+=20;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==48) {
    			playfield.moveCursorAbsolute(0,0);
    			// Steps 48 to 57 enter values through fillSelectedField instead of actionKeyCode.
    			// Each uses a 5-tick gap, with coordinates from 0 to 3 and key codes 1 to 4.
    			playfield.fillSelectedField(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==49) {
    			playfield.moveCursorAbsolute(0,1);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_3);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==50) {
    			playfield.moveCursorAbsolute(2,1);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==51) {
    			playfield.moveCursorAbsolute(3,1);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_1);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==52) {
    			playfield.moveCursorAbsolute(3,2);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_3);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==53) {
    			playfield.moveCursorAbsolute(2,3);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_1);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==54) {
    			playfield.moveCursorAbsolute(0,2);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_1);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==55) {
    			playfield.moveCursorAbsolute(0,3);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_4);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==56) {
    			playfield.moveCursorAbsolute(1,3);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_3);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==57) {
    			playfield.moveCursorAbsolute(1,2);
    			playfield.fillSelectedField(KeyEvent.KEYCODE_2);
    			playfield.setNumberButtonGFX();
    			app.introSeconds+=5;
    			app.introStep++;
    			app.repaint();
    		} else if (secondsRun>app.introSeconds && app.introStep==58) {
    			// The last step neither advances introStep nor raises introSeconds. Clearing the
    			// flag makes the next call re-run the initialisation block, which restarts the
    			// script from step 0.
    			app.introIsInitialized=false;
    			app.setText(app.infoText,app.getRString(R.string.selectNewGame));
    		}
		};
	};
	
    /**
     * Does the one-time update check first, then makes sure the three runnables exist, then loops
     * until dropDead is set.
     */
    public void run() {
    	if (checkUpdate) {
    		checkUpdate=false;
    		// Fetch the newest version number into the field "storage"
    		storage.getVersion(appName);
   			try {
   				// Any exception from the package lookup or the comparison is swallowed, which
   				// skips the update dialog without stopping the thread.
   				PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);	    				
    			if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "versionCode=" + String.valueOf(pInfo.versionCode) + " / StorageVersion=" + String.valueOf(storage.version));
    			// The dialog appears only when the installed versionCode is strictly lower. Equal
    			// or higher values, such as 12 against 12, show nothing.
    			if (pInfo.versionCode<storage.version) {
    				// show Update-Dialog
    				ShowUpdateDialog dialog=new ShowUpdateDialog();
    				app.outerLayout.post(dialog);
    			};
   			} catch (Exception e) {};
    	};
		// Runnables already assigned from outside are kept; only null fields are filled in.
		if (changeStatus==null) {
			changeStatus=new ChangeStatus();
		};
		if (showToast==null) {
			showToast=new ShowToast();
		};
		if (playIntro==null) {
			playIntro=new PlayIntro();
		};
		// Remembers which intro text was last set, tagged 50, 51 or 52, so setText is called once
		// per phase rather than on every tick.
		int lastDisplayedText=0;
	    // Main game loop
	    while (!dropDead) {
	    	// The flag is cleared before the reload, so one request triggers exactly one reload
	    	// even if the ad calls take several ticks.
	    	if (app.reloadAdUrls) {
	    		app.reloadAdUrls=false;
	    		storage.getAdUrls(appName);
	    		app.outerLoadInternalAd();
	    	};
	    	try {
	    		// An interrupt only cuts the pause short. The loop continues unless dropDead is
	    		// set.
	    		sleep(100);
	    	} catch (InterruptedException e) {};
	        // Only the intro and the second after-game screen may show the ad. In any other
	        // status, a visible adView triggers app.handleHardChange.
	        if (GameConstants.gameStatus!=GameConstants.IN_INTRO && GameConstants.gameStatus!=GameConstants.IN_AFTERGAME2) {
	        	// Just in case an ad was displayed which shouldn't be
				if (app.adView!=null && app.adView.isShown()) {
					if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ad is being displayed where it shouldn't - Disabling it");
					app.handleHardChange();
				};
	        };
	    	// The tick count grows in every status, including those whose branches below ignore
	    	// it.
	    	secondsRun++;
	        if (GameConstants.gameStatus==GameConstants.IN_INTRO) {
	        	// Stuff for the intro screen is handled here
	        	// secondsRun counts upwards and is reset once it reaches 150
	        	if (secondsRun<=50 && lastDisplayedText!=50) {
	        		app.setText(app.infoText,app.getRString(R.string.selectNewGame));
	        		lastDisplayedText=50;
	        	} else if (secondsRun>50 && secondsRun<=100 && lastDisplayedText!=51) {
	        		app.setText(app.infoText, app.getRString(R.string.instructionsSelect));
	        		lastDisplayedText=51;
	        	} else if (secondsRun>100 && secondsRun<=149 && lastDisplayedText!=52) {
	        		app.setText(app.infoText, app.getRString(R.string.selectNewGame));
	        		lastDisplayedText=52;
	        	} else if (secondsRun>=150) {
	        		secondsRun=0;
	        	};
	        	// Integer division keeps only multiples of ten, so 30/10*10 is 30 and triggers a
	        	// repaint, while 37/10*10 is 30 and does not. This gives about one repaint per
	        	// second.
	        	if (secondsRun/10*10==secondsRun) app.postRepaint();
	        } else if (GameConstants.gameStatus==GameConstants.IN_TUTORIAL) {
	        	// Stuff for slideshow is handled here
	        	screenLayout.post(playIntro);
	        } else if (GameConstants.gameStatus==GameConstants.IN_AFTERGAME) {
        		// Once the count passes 50, this requests the second after-game screen and
        		// re-posts on each tick until the UI thread has switched the status.
        		if (secondsRun>50) {
        			// Stuff for the before-game screen ("... the game will start now ..." for some seconds) is handled here,
        			// here we know that 5 seconds are approx. over
        			GameConstants.desiredGameStatus=GameConstants.IN_AFTERGAME2;
        			screenLayout.post(changeStatus);
        		}
        	} else if (GameConstants.gameStatus==GameConstants.IN_AFTERGAME2) {
	        		// The threshold here is 100 ticks. After it passes, the screen requests the
	        		// intro and keeps posting until the switch has happened.
	        		if (secondsRun>100) {
	        			// Stuff for the after-Game screen ("Mark as unsolved" and "Return to menu")
	        			// - current status is displayed for about 10 seconds - is handled here
	        			GameConstants.desiredGameStatus=GameConstants.IN_INTRO;
	        			screenLayout.post(changeStatus);
	        		};
	        	} else if (GameConstants.gameStatus==GameConstants.IN_GENERATION) {
	        		// The flag is cleared before generating, so one request produces one
	        		// generation attempt. This thread stays busy until loadLevel returns.
	        		if (GameConstants.startGeneration) {
	        			// Stuff for the generation mode will be handled here
	        			GameConstants.startGeneration=false;
	        			playfield.actionDifficulty();
	        			playfield.loadLevel();
	        			// emergencyBreak set during generation marks an aborted run. Only a
	        			// completed run closes the dialog, shows the difficulty toast and enters
	        			// the game.
	        			if (!playfield.emergencyBreak) {
	    					app.mCommonDialog.dismiss();
	        				// A field has been generated
	        				GameConstants.toastString=playfield.difficultyText();
	    	  	        	screenLayout.post(showToast);
	    	  	        	GameConstants.desiredGameStatus=GameConstants.IN_GAME;
	    	    			screenLayout.post(changeStatus);
	        			} else {
	        				// On abort, the board is wiped and the status moves to the second
	        				// after-game screen instead of the game.
	        				app.setText(app.infoText,app.getRString(R.string.fieldGenerationAbortet));
	        				playfield.wipe();
	  	        			GameConstants.desiredGameStatus=GameConstants.IN_AFTERGAME2;
	  	        			screenLayout.post(changeStatus);
	        			}
	        		};        			
	        	} else if (GameConstants.gameStatus==GameConstants.IN_SOLUTION_SEARCH && GameConstants.startSolve) {
	        		// The outer condition already requires startSolve, so this inner test always
	        		// passes; the flag is cleared right away to prevent a second search.
	        		if (GameConstants.startSolve) {
	        			// Stuff for the Solve mode will be handled here
	        			// The program is running in "solve mode"
	        			GameConstants.startSolve=false;
	        			// The current board is saved before resetPlayfield clears it. Only the
	        			// failure path below restores it, while a found solution stays on the
	        			// board.
	        			playfield.storeField(true);
	        			playfield.resetPlayfield();
	        			playfield.iterationCounter=0;
	        			// The search starts with iterationCounter at zero. A true result leads to
	        			// the first after-game screen, and a false one returns to the game with
	        			// the saved board restored.
	        			if (playfield.showOneSolution(0,true)) {
	        				if (!playfield.emergencyBreak) {
	        					try {
	        						// The pause and the dismissal run only when the search was not
	        						// broken off. An IllegalArgumentException from dismiss is
	        						// swallowed so that the status change below still happens.
	        						sleep(100);
	        					} catch (InterruptedException e) {};
	        					try {
					        		app.mDialog.dismiss();
		        				} catch (IllegalArgumentException e) {};
	        				};
	        				app.setText(app.infoText,app.getRString(R.string.tryAgain));
		        			// A solution has been found
		        			GameConstants.desiredGameStatus=GameConstants.IN_AFTERGAME;
	        			} else {
	        				app.setText(app.infoText,app.getRString(R.string.solutionSearchStopped));
	        				playfield.restoreField(true);
		        			// No solution has been found
		        			GameConstants.desiredGameStatus=GameConstants.IN_GAME;
	        			}
	        			// A single post serves both outcomes, since each branch above has already
	        			// set desiredGameStatus.
	        			screenLayout.post(changeStatus);
    		        };
	        	} else if (GameConstants.gameStatus==GameConstants.IN_TEST && GameConstants.startTest) {
	    		// As in the solve branch, the outer condition already guarantees this flag.
	    		// Clearing it first means one request runs one test.
	    		if (GameConstants.startTest) {
        			// Stuff for the Test mode will be handled here
        			GameConstants.startTest=false;
        			// An incomplete board goes straight back to the game without the consistency
        			// check.
        			if (!playfield.isFilled()) {
        				app.setText(app.infoText,app.getRString(R.string.sudokuNotComplete));
  	  	        		GameConstants.desiredGameStatus=GameConstants.IN_GAME;
  	  	        		screenLayout.post(changeStatus);
        			} else if (playfield.consistencyCheck(true)) {
        				// consistencyCheck can return true even when it was interrupted, so
        				// emergencyBreak decides whether this counts as a win or as an aborted
        				// test.
        				if (!playfield.emergencyBreak) {
        					// Sudoku solved
            				app.setText(app.infoText,app.getRString(R.string.sudokuSolved));
            	            GraphicsConstants.wonSound.play();
            				// Level.unlock returns 2 when a free-play level opens and 1 when a new
            				// next level opens. Any other value means the level was already
            				// unlocked, and the toast below is chosen by this value.
            				int result=Level.unlock(playfield.realDifficulty, playfield.fieldNumber);
            				// Save this unlock directly
            				app.saveUnlocks();
            				app.mLevelDialog.updateLayout();
            				if (result==2) {
            					// A freeplay level has been unlocked
      	  	  	        		GameConstants.toastString=app.getRString(R.string.freePlayUnlocked);
      	  	  	        		screenLayout.post(showToast);
      	  	  	        	} else if (result==1) {
            					// A new next level has been unlocked
      	  	  	        		GameConstants.toastString=app.getRString(R.string.nextLevelUnlocked);
      	  	  	        		screenLayout.post(showToast);
            				} else {
            					// Level already unlocked before
            					GameConstants.toastString=app.getRString(R.string.congratulations);
      	  	  	        		screenLayout.post(showToast);
            				};
      	  	        		GameConstants.desiredGameStatus=GameConstants.IN_AFTERGAME;
    	    				screenLayout.post(changeStatus);
        				} else {
        					// Test aborted
            				app.setText(app.infoText,app.getRString(R.string.testAborted));
            				// The flag is cleared here so that the next test does not start out
            				// already aborted.
            				playfield.emergencyBreak=false;
      	  	        		GameConstants.desiredGameStatus=GameConstants.IN_GAME;
      	  	        		screenLayout.post(changeStatus);
        				}
        			} else {
        				// Conflicts found
        				if (!playfield.emergencyBreak) {
        					app.setText(app.infoText,app.getRString(R.string.conflictsFound));
        				} else {
        					app.setText(app.infoText,app.getRString(R.string.testAborted));
        				};
        				// Both the conflict and the abort path clear emergencyBreak and return to
        				// the game, differing only in the message shown.
        				playfield.emergencyBreak=false;
  	  	        		GameConstants.desiredGameStatus=GameConstants.IN_GAME;
  	  	        		screenLayout.post(changeStatus);
        			};
	        	};
	        };
	    };
    };
    
}
