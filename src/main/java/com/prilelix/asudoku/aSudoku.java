/*
 * Builds the whole Sudoku screen in code and steers the game through a state machine held in the
 * static GameConstants.gameStatus. The screen is a toolbar above a frame that holds the playfield,
 * a one-line info text and, when allowed, a banner ad. Each switchTo method sets the status, the
 * start flags that the playfield's game thread reads, the enabled menu items and the info text,
 * then asks for a repaint; handleStatusChange posts a runnable that shows the banner only in the
 * intro and the second after-game state. Leaving a game goes through outerDisplayInterstitial,
 * which shows an interstitial or a web-based internal ad before moving on to
 * GameConstants.desiredGameStatus. Ad consent is requested at start on non-TV devices, and its
 * callback sets the flags that okToShowAds combines with EULA acceptance. Settings, unlocks and a
 * running game are saved in onPause and read back in onCreate.
 */
package com.prilelix.asudoku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelix.framework.LevelListDialog;
import com.prilelix.framework.ProgressSelectDialog;
import com.prilelix.framework.Storage;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.CharBuffer;
import java.util.Date;
import java.util.Random;

/*
 * 
 *	aSudoku
 *	main class 
 */

public class aSudoku extends AppCompatActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {


	/**
	 * Single-line status text under the playfield; its text is set through setText, which shrinks
	 * it horizontally to fit the screen width.
	 */
	public TextView infoText;
    /**
     * Ad request shared by the banner and the interstitial; createAdRequest rebuilds it whenever
     * the consent outcome changes, so later loadAd calls pick up the new non-personalized setting.
     */
    public AdRequest ar;
    private LinearLayout infoTextLayout;
    public LinearLayout outerLayout;
	public LinearLayout screenLayout;
	private FrameLayout frameLayout;
	private playfield playfield;
	private Toolbar toolbar;
	private Menu menu;
	private MenuItem soundMenu;
	private MenuItem adChoiceMenu;
    public Storage storage;
    public LevelListDialog mLevelDialog;
    private ProgressSelectDialog mProgressDialog;
    public Dialog mCommonDialog;
    public ProgressDialog mDialog;
    public AdView adView;
    private int adHeight = 0;
    /**
     * Layout parameters built in createAd and reused every time adView is added to frameLayout;
     * they stay null until createAd runs while okToShowAds is true.
     */
    RelativeLayout.LayoutParams relativeParams;
    /**
     * Set by actionAdConsentStatus once a consent status other than UNKNOWN is known, and cleared
     * again on UNKNOWN or on a consent form error.
     */
    private boolean adsAccepted = false;
    /**
     * Decides in createAdRequest whether the request is marked non-personalized.
     */
    private boolean personalizedAdsAccepted = false;

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    private InterstitialAd interstitial;
    /**
     * Runnable created on first use and reused for every later interstitial attempt.
     */
    private DisplayInterstitial di;
    /**
     * Records whether the current status change passes through the interstitial step; it is
     * recomputed in switchToIntro and switchToAfterGame.
     */
    private boolean shouldDisplayInterstitial;
    /**
     * False until the consent info update succeeds; until then the ad choices menu stays hidden
     * and the EULA-based path in okToShowAds cannot allow ads.
     */
    private boolean consentInformationIsValid;
    public Dialog eula;
    public Dialog about;
    public Dialog rate;
    public Dialog update;
    private Dialog goPaid;
    private Dialog goMandatoryPaid;
    private Dialog internalAd;
    /**
     * True only when the activity starts without a saved instance state, i.e. not after a
     * configuration change.
     */
    public boolean checkUpdate;
    private HardVisibilityChange hardVisibilityChange;
    private VisibilityChange visibilityChange;
    private UpdateText updateText;
    /**
     * Set true at start and after the internal ad has been shown.
     */
    public boolean reloadAdUrls;
    /**
     * Makes showUpdateDialog build and show its dialog at most once per activity instance.
     */
    public boolean updateDialogShown = false;
    public boolean updateChecked = false;
    WebView webview;
    /**
     * Link opened by the internal ad's positive button; set when the ad page finishes loading,
     * from storage.targetUrl when present or else a fixed store search.
     */
    private String currentTargetUrl;
    private Dialog sureToDeleteHighscore;
    /**
     * Reused by setText to measure text with the target view's typeface and size.
     */
    private Paint cPaint;
    private float factor;
    private int appWidth;
    private boolean browserAvailable;

    private LoadInternalAd li;
	
	private Random random = new Random();
    @SuppressWarnings ("unused")
    private boolean eulaAccepted = false;
    /**
     * Public intro fields are written from outside this class; only introIsInitialized is reset
     * here, in switchToTutorial.
     */
    public int introStep;
    public int introSeconds;
    public boolean introIsInitialized;
    private int count = 0;
    @SuppressWarnings ("unused")
    private boolean ratingShown;
    /**
     * Number of finished games, persisted in onPause; it stops growing once it passes
     * GameConstants.SHOW_RATING_AFTER and is compared against it before the rating dialog is
     * shown.
     */
    private int timesRun;
    private int interstitialCounter;
    private View interstitialView;
    private int paidCounter;
    private int rateCounter;
    /**
     * Becomes true when the internal ad page has finished loading; it decides whether an internal
     * ad can be shown and whether its dialog shows the WebView or a plain message.
     */
    private boolean webviewLoaded;

    /**
     * The dialog cannot be cancelled, so the user must pick a button; both buttons go to onClick,
     * where the positive one opens the store page for the app.
     */
    public void showUpdateDialog() {
        if (!updateDialogShown) {
            updateDialogShown = true;
            update = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle(getRString(R.string.update))
                    .setPositiveButton(getRString(R.string.updateNow), this)
                    .setNegativeButton(getRString(R.string.noUpdate), this)
                    .setCancelable(false)
                    .setMessage(getRString(R.string.updateText))
                    .create();
            update.show();
         }
     }

    /**
     * Can be called from a non-UI thread: it only fills the shared UpdateText runnable and posts
     * it to outerLayout, so the view is changed on the UI thread. The runnable is a single shared
     * object, so if two calls happen before it runs, only the latest text and scale are applied.
     */
    public void setText(TextView target, String text) {
        if (updateText == null) {
            updateText = new UpdateText();
        }
        updateText.textView = target;
        updateText.content = text;
        if (cPaint == null) {
            cPaint = new Paint();
        }
        cPaint.setTypeface(target.getTypeface());
        cPaint.setTextSize(target.getTextSize());
        cPaint.setTextScaleX(1);
        updateText.scale = 1;
        // The available width is the screen width less four times the info text's left padding;
        // for example 1080 px minus 4 × 10 gives 1040 px. The padding is always read from
        // infoText, even when another view is the target.
        appWidth = getResources().getDisplayMetrics().widthPixels - 4 * infoText.getPaddingLeft();
        // Shrink the text horizontally when it does not fit into the available width
        factor = Math.round(appWidth) / cPaint.measureText(text);
        // The horizontal scale is picked in three steps. With 1040 px available, a text measuring
        // 800 px gives a factor of 1.3 and keeps scale 1; 1600 px gives 0.65 and scale 0.5; 3000
        // px gives about 0.35 and scale 0.25. An empty text measures 0, so the division gives
        // infinity and scale 1; a negative width gives a negative factor and also scale 1.
        if (factor >= 1 || factor <= 0) updateText.scale = 1;
        else if (factor < 1 && factor >= 0.5f){
            updateText.scale = 0.5f;
        } else {
            updateText.scale = 0.25f;
        }
        // Posting instead of calling the TextView directly keeps every view change on the UI
        // thread.
        outerLayout.post(updateText);

    }

    /**
     * Carries the text, the horizontal scale and the target view from setText to the UI thread.
     */
    class UpdateText implements Runnable {

        String content;
       float scale;
       TextView textView;
        @Override
        public void run() {
            textView.setTextScaleX(scale);
            textView.setText(content);
        }
    }

	/**
	 * Hides the banner whatever the game status is, unlike handleStatusChange; the work is posted
	 * so that other threads may call this.
	 */
	public void handleHardChange() {
		if (hardVisibilityChange == null) {
			hardVisibilityChange = new HardVisibilityChange();
		}
		outerLayout.post(hardVisibilityChange);
	}
	
	/**
	 * Hides the banner if it exists and puts the game screen on top of the frame.
	 */
	class HardVisibilityChange implements Runnable {
		
		@Override
		public void run() {
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
			}
			screenLayout.bringToFront();
		}
	}
	
	/**
	 * The VisibilityChange runnable is shared, so its visible flag is overwritten before each post
	 * and the last call before the UI thread runs wins.
	 */
	public void handleStatusChange() {
		if (visibilityChange == null) {
			visibilityChange = new VisibilityChange();
		}
		// The banner is only visible on the intro and the second after-game screen
		if (GameConstants.gameStatus == GameConstants.IN_INTRO ||
				GameConstants.gameStatus == GameConstants.IN_AFTERGAME2) {
			visibilityChange.visible = true;
			outerLayout.post(visibilityChange);

		} else {
			visibilityChange.visible = false;
			outerLayout.post(visibilityChange);
		}
	}
	
	/**
	 * Shows or hides the banner on the UI thread. When showing, it creates the banner on demand
	 * once consent allows and loads a new ad each time it becomes visible.
	 */
	class VisibilityChange implements Runnable {
		
		public boolean visible;
		@Override
		public void run() {
			if (visible) {
				// The banner is built lazily here, because consent may only be granted after
				// onCreate; createAd leaves adView null when ads are not allowed or creation
				// fails, hence the second null check.
				if (adView == null && okToShowAds()) {
				
					createAd();
					if (adView != null) {
						frameLayout.addView(adView, relativeParams);
						if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ad created and added");
                    }
				}
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
					// Each switch to a banner state asks for a fresh ad with the current shared
					// request.
					adView.loadAd(ar);
					adView.bringToFront();
					if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ad brought to front");
				}
			
			} else {
				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				}
				screenLayout.bringToFront();
				if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ad disappeared");
				
			}
		}

	}



    /**
     * The order of steps matters: browser availability must be known before consent is requested
     * and before okToShowAds runs, GraphicsConstants must be set up before doLayout uses its fonts
     * and padding, and the dialogs and screenLayout must exist before doLayout passes
     * mProgressDialog to the playfield and adds views to screenLayout.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "*******************************");
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "* Welcome to Sudoku Challenge *");
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "*******************************");

        // A TV device counts as having no browser; this turns off consent handling and ads, and
        // picks the no-browser variants of the About and EULA texts.
        browserAvailable = browserAvailable();
        reloadAdUrls = true;
        consentInformationIsValid = false;
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Browser available = " + String.valueOf(browserAvailable));

        if (browserAvailable) determineAdConsentStatus();

        // Initialised with the display height in pixels before any view is built.
        GraphicsConstants.init(this, getResources().getDisplayMetrics().heightPixels);

        // storage is filled from the preferences below, and its publisher and ad link fields are
        // read later for the store and internal ad links.
        storage = new Storage();
        checkUpdate = (savedInstanceState == null);
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            // Unlocks come first from preferences, then from the private file written by
            // saveUnlocks, and only when both fail does a string of thirty '0' characters take
            // their place.
            String tmpUnlocks = prefs.getString("unlocks", null);
            if (tmpUnlocks != null) Level.setUnlocks(tmpUnlocks);
            else if (!loadUnlocks()) Level.setUnlocks("000000000000000000000000000000");
            GraphicsConstants.playSound = prefs.getBoolean("soundOn", true);
            eulaAccepted = prefs.getBoolean("eula5Accepted", false);
            ratingShown = prefs.getBoolean("ratingShown", false);
            timesRun = prefs.getInt("timesRun", 0);
            storage.retrievePreferences(prefs);
        } else {
            Level.setUnlocks("000000000000000000000000000000");
        }

        // The toolbar is built in code and becomes the action bar, so onCreateOptionsMenu fills
        // it.
        toolbar = new Toolbar(this);
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        outerLayout = new LinearLayout(this);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
        
        // The three dialogs send their cancel events to onCancel; cancelling the two progress
        // dialogs stops running work through playfield.emergencyBreak.
        mDialog = new ProgressDialog(this);
      	mDialog.setOnCancelListener(this);
        mDialog.setCancelable(true);
        mDialog.setCancelMessage(new Message());
        
        mProgressDialog = new ProgressSelectDialog(this, "Title", "Text");
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCancelMessage(new Message());
        
        mLevelDialog = new LevelListDialog(this, this);
        mLevelDialog.setOnCancelListener(this);
        mLevelDialog.setCancelable(true);
        mLevelDialog.setCancelMessage(new Message());
        
        screenLayout = new LinearLayout(this);
        screenLayout.setOrientation(LinearLayout.VERTICAL);
        screenLayout.setBackgroundResource(R.drawable.sky);

        // When ads are already allowed, the banner is created before doLayout so that doLayout can
        // place it on top of the screen; otherwise it is added later from the consent callback or
        // from VisibilityChange.
        if (okToShowAds()) createAd();
        doLayout();
        outerLayout.addView(toolbar, 0);
        // Index -1 appends the frame after the toolbar, which was added at index 0.
        outerLayout.addView(frameLayout, -1);
		playfield.setOnKeyListener(playfield);

        setContentView(outerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // On TV devices no consent check runs, so the EULA is shown right away; on other devices
        // showEula is called from the consent callback instead.
        if (!browserAvailable) showEula();

        // A fresh start resumes the game saved in preferences when there is one; a start after a
        // configuration change restores the bundle written by onSaveInstanceState.
        if ( savedInstanceState == null ) {
       		if ( prefs == null || !playfield.restoreStateFromPreferences(prefs) ) {
            	switchToIntro();
          	} else {
          		// The background follows the restored difficulty: 1 uses sky, 2 sky2, 3 sky3 and 4
          		// sky5; any other value keeps the sky background set above.
          		GameConstants.toastString = playfield.difficultyText();
				if (playfield.setDifficulty == 1) screenLayout.setBackgroundResource(R.drawable.sky);
				else if (playfield.setDifficulty == 2) screenLayout.setBackgroundResource(R.drawable.sky2);
					 else if (playfield.setDifficulty == 3) screenLayout.setBackgroundResource(R.drawable.sky3);
						 else if (playfield.setDifficulty == 4) screenLayout.setBackgroundResource(R.drawable.sky5);
				switchToGame();
          	}
        } else {  
        	
        	// Bundle written under the key "aSudoku" by onSaveInstanceState; when it is missing
        	// the game starts at the intro.
        	Bundle mySudokuGameState = savedInstanceState.getBundle("aSudoku");
			if ( mySudokuGameState != null )
				restoreState(mySudokuGameState);
			else
				switchToIntro();
        }
	}

    /**
     * Writes the unlock string from Level as UTF-8 into a private file, replacing what was there,
     * so loadUnlocks can read it back when preferences hold no unlocks. Any exception gives false.
     */
    public boolean saveUnlocks() {
        try {
            FileOutputStream outputStream = openFileOutput(GameConstants.PREFERENCES_FILE, MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outputWriter.write(Level.getUnlocks());
            outputWriter.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the whole private unlock file back and hands it to Level.setUnlocks, returning what
     * that call returns. Any exception, such as the file not existing yet, gives false, and
     * onCreate then falls back to all-'0' unlocks.
     */
    public boolean loadUnlocks() {
        try {
            FileInputStream inputStream = openFileInput(GameConstants.PREFERENCES_FILE);
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            // available() counts bytes, and UTF-8 never decodes into more chars than bytes, so one
            // spare char is enough room for a single read.
            CharBuffer buffer = CharBuffer.allocate(inputStream.available() + 1);
            inputReader.read(buffer);
            // flip turns the buffer from writing to reading, so the loop below sees only the chars
            // that were read.
            buffer.flip();
            String target = "";
            for (int i = 0; i < buffer.length(); i++) {
                target = target + buffer.charAt(i);
            }
            Boolean results = Level.setUnlocks(target);
            inputReader.close();
            inputStream.close();
            return results;
        } catch (Exception e) {
            return false;
        }
    }

	public void restoreState(Bundle inState) {
		int currentGameStatus = inState.getInt("gameStatus");
		// A game that was being tested is restored as a running game
		if (currentGameStatus == GameConstants.IN_TEST) currentGameStatus = GameConstants.IN_GAME;
		if (currentGameStatus == GameConstants.IN_GAME) {
			playfield.restoreState(inState.getBundle("playfield"));
			GameConstants.toastString = playfield.difficultyText();
			if (playfield.setDifficulty == 1) screenLayout.setBackgroundResource(R.drawable.sky);
			else if (playfield.setDifficulty == 2) screenLayout.setBackgroundResource(R.drawable.sky2);
				 else if (playfield.setDifficulty == 3) screenLayout.setBackgroundResource(R.drawable.sky3);
					 else if (playfield.setDifficulty == 4) screenLayout.setBackgroundResource(R.drawable.sky5);
			// A restored game whose grid is already full goes straight to the solution check, so
			// the result of the check is not lost.
			if (playfield.isFilled()) {
				switchToTest();
			} else switchToGame();
		} else {
			switchToIntro();
		}
		repaint();
	}
	
	/**
	 * Counterpart of restoreState: the playfield's own bundle plus the status under the keys that
	 * restoreState reads.
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();
		map.putBundle("playfield", playfield.saveState());
		map.putInt("gameStatus", GameConstants.gameStatus);
		return map;
	}
	
	/**
	 * The playfield threads restart on every resume; they are stopped in onSaveInstanceState and
	 * onDestroy.
	 */
	@Override
	public void onResume() {
    	super.onResume();
		playfield.startThreads(this);
	}


    /**
     * Sounds are released and all settings, unlocks and the game state are written on every pause,
     * since the activity may not come back.
     */
    @Override
	protected void onPause() {
		super.onPause();
        // stopSounds comes before releaseSounds so nothing is still playing when the sounds are
        // released.
        GraphicsConstants.stopSounds();
		GraphicsConstants.releaseSounds();
        SharedPreferences prefs = getPreferences(0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("eula5Accepted", eulaAccepted);
        editor.putBoolean("ratingShown", ratingShown);
        editor.putInt("timesRun", timesRun);
        editor.putBoolean("soundOn", GraphicsConstants.playSound);
        editor.putString("unlocks", Level.getUnlocks());
        saveUnlocks();
        // Field generation cannot be saved halfway: the stored game is cleared, emergencyBreak
        // tells the generation to stop, and its progress dialog is dismissed, with any exception
        // from the dismiss ignored.
        if (GameConstants.gameStatus == GameConstants.IN_GENERATION) {
        	playfield.clearPreferencesState(editor);
        	playfield.emergencyBreak = true;
        	
        	try {
        		mCommonDialog.dismiss();
        	} catch (Exception e) {}
        } else {
        	// Only a running game or a game being checked is saved; any other state clears the
        	// saved game, so the next fresh start opens the intro.
        	if (GameConstants.gameStatus == GameConstants.IN_GAME ||
        			GameConstants.gameStatus == GameConstants.IN_TEST)  
        		playfield.saveStateToPreferences(editor);
        	else playfield.clearPreferencesState(editor);
        }
        storage.storePreferences(editor);
        	
        // commit writes synchronously, so the values are stored before the pause returns.
        editor.commit();
	}

    /**
     * Stops the playfield threads, frees the banner, and drops the game thread's changeStatus,
     * playIntro and showToast references before destroying the playfield and releasing sounds.
     */
    @Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		playfield.stopThreads();
        if (adView != null) {
            adView.destroy();
        }
		if (playfield.gameThread != null) {
			playfield.gameThread.changeStatus = null;
			playfield.gameThread.playIntro = null;
			playfield.gameThread.showToast = null;
		}
		playfield.destroy();
		GraphicsConstants.releaseSounds();
	}

    /**
     * Threads are stopped before the snapshot so the state cannot change while it is being saved;
     * onResume starts them again.
     */
    @Override
	protected synchronized void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		playfield.stopThreads();
		outState.putBundle("aSudoku", saveState());
	}

    public String getRString(int id) {
        return super.getString(id);
    }

    /**
     * Any exception while building or showing the toast is ignored.
     */
    public void showToast(String text) {
    	try {
    		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, 0, 0);
    		toast.show();
    	} catch (final Exception e) {
    	}
    }

    /**
     * Menu actions that change the grid only act while a game is running; the other items open
     * dialogs or links, with showOperationFailedToast reporting a code when no app can open a
     * link.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case R.id.MENU_ABOUT:
                // The About dialog is built once and reused; its links can be tapped because of
                // LinkMovementMethod.
                if (about == null) {
                    TextView aboutView = new TextView(aSudoku.this);
                    if (browserAvailable) aboutView.setText(R.string.aboutText);
                    else aboutView.setText(R.string.aboutTextNoBrowser);
                    aboutView.setBackgroundColor(Color.LTGRAY);
                    aboutView.setTextColor(Color.BLACK);
                    aboutView.setMovementMethod(LinkMovementMethod.getInstance());
                    about = new AlertDialog.Builder(aSudoku.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getRString(R.string.about))
                            .setPositiveButton("OK", null)
                            .setView(aboutView)
                            .create();
                }
                if (!isFinishing()) about.show();
                return true;
			case R.id.MENU_NEW_GAME:
				// A new game can be picked from the game, after-game, intro and tutorial states;
				// choosing New Game during field generation instead sets emergencyBreak and so
				// stops the generation.
				if (GameConstants.gameStatus == GameConstants.IN_GAME || GameConstants.gameStatus == GameConstants.IN_AFTERGAME
				|| GameConstants.gameStatus == GameConstants.IN_AFTERGAME2
                || GameConstants.gameStatus == GameConstants.IN_INTRO
                || GameConstants.gameStatus == GameConstants.IN_TUTORIAL) {
					playfield.emergencyBreak = false;
					mLevelDialog.show();
					repaint();
				} else if (GameConstants.gameStatus == GameConstants.IN_GENERATION) playfield.emergencyBreak = true;
				return true;
            case R.id.MENU_TUTORIAL:
                switchToTutorial();
                return true;
            case R.id.MENU_PRILELIX :
                // Failure code 1 is shown when no app can open the link.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getRString(R.string.androidWeb)));
                    startActivity(intent);
                } catch (Exception e) {
                    showOperationFailedToast(1);
                    e.printStackTrace();
                }
                return true;
            case R.id.MENU_INSTRUCTIONS:
                showInstructions();
                return true;
			case R.id.MENU_TOGGLE_SOUND:
				GraphicsConstants.playSound = !GraphicsConstants.playSound;
				soundMenu.setChecked(GraphicsConstants.playSound);
				if (!GraphicsConstants.playSound) {
					GraphicsConstants.stopSounds();
					showToast(getRString(R.string.soundOff));
				} else showToast(getRString(R.string.soundOn));
				return true;
			case R.id.MENU_MORE_GAMES:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Uses the publisher link from storage when set, else a fixed store search; if
					// no app handles it, the home page link is tried, and only when that fails too
					// is code 1 shown.
					if (storage.publisher == null) intent.setData(Uri.parse("market://search?q=pub:\"Jane Roe\""));
					else intent.setData(Uri.parse(storage.publisher));
					startActivity(intent);
				} catch (Exception e) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(getRString(R.string.homeURL)));
						startActivity(intent);
					} catch (Exception x) {
						showOperationFailedToast(1);
						x.printStackTrace();
					}
				}
				return true;
            case R.id.MENU_AD_CHOICES :
                // The consent form is only reachable from inside the EEA or when the location is
                // unknown.
                if (ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown()) showConsentForm();
                return true;
			// Store, restore, reset and show solution only act while the status is IN_GAME.
			case R.id.MENU_STORE_FIELD:
				if (GameConstants.gameStatus == GameConstants.IN_GAME) {
					playfield.storeField(false);
					repaint();
				}
				return true;
			case R.id.MENU_RESTORE_FIELD:
				if (GameConstants.gameStatus == GameConstants.IN_GAME) {
					playfield.restoreField(false);
					repaint();
				}
				return true;
			case R.id.MENU_RESET:
				if (GameConstants.gameStatus == GameConstants.IN_GAME) {
					playfield.resetPlayfield();
					infoText.setText(getRString(R.string.fieldWasReset));
					repaint();
				}
				return true;
			case R.id.MENU_SHOW_SOLUTION:
				if (GameConstants.gameStatus == GameConstants.IN_GAME) {
					playfield.emergencyBreak = false;
					switchToSolve();
					repaint();
				}
				return true;
			
			default: 
				return false;
		}
	}
	
	
	
	 /**
	  * The menu is kept in a field so that the toggle methods can enable or disable items later;
	  * until this runs those methods do nothing.
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		this.menu = menu;
		soundMenu = menu.findItem(R.id.MENU_TOGGLE_SOUND);
		soundMenu.setChecked(GraphicsConstants.playSound);
        adChoiceMenu = menu.findItem(R.id.MENU_AD_CHOICES);
        // The ad choices item is visible only after a successful consent update and only inside
        // the EEA or when the location is unknown.
        if (browserAvailable && consentInformationIsValid ) {
            adChoiceMenu.setVisible(ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown());
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Visibility of Ad Choices Menu is being set in onCreateOptionsMenu() to " + String.valueOf(ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown()));
        } else {
            adChoiceMenu.setVisible(false);
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Visibility of Ad Choices Menu is being set in onCreateOptionsMenu() to false (Option 2)");
        }
		if (GameConstants.gameStatus == GameConstants.IN_GAME) {
                // The solution may be shown for difficulty 1, for generated fields with
                // fieldNumber -1, or for stored levels that Level reports as unlocked.
                if (playfield.setDifficulty == 1 || playfield.fieldNumber == -1 ||
                        Level.levelIsUnlocked(playfield.setDifficulty, playfield.fieldNumber)) {
                    toggleShowSolution(true);
			 } else toggleShowSolution(false);
			toggleReset(true);
			toggleStoreAndRestore(true);
		}
		return true;
	}



	/**
	 * Cancelling either progress dialog stops generation or solving through emergencyBreak;
	 * cancelling the level list does nothing.
	 */
	public void onCancel(DialogInterface dialog) {
		if (dialog.equals(mDialog) || dialog.equals(mProgressDialog)) {
			playfield.emergencyBreak = true;
		} else if (dialog.equals(mLevelDialog)) {
			
		}
	}
	
	/**
	 * Turns a level code from the level dialog into a difficulty and field number, sets the
	 * background and starts generation. "XX", "YY" and "ZZ" pick difficulties 2, 3 and 4 with a
	 * generated field; "XY" picks difficulty 5 with field 0. Any other code must start with two
	 * digits.
	 */
	public void actionLevelSelectResult(String levelSelected) {
		if (levelSelected.equals("XX") || levelSelected.equals("YY") || 
			levelSelected.equals("ZZ") || levelSelected.equals("XY")) {
				
			if (levelSelected.equals("XX")) {
				screenLayout.setBackgroundResource(R.drawable.sky);
                playfield.setDifficulty = 2;
            }
			if (levelSelected.equals("YY")) {
				screenLayout.setBackgroundResource(R.drawable.sky2);
                playfield.setDifficulty = 3;
            }
			if (levelSelected.equals("ZZ")) {
				screenLayout.setBackgroundResource(R.drawable.sky3);
                playfield.setDifficulty = 4;
            }
			// -1 marks a generated field, which switchToGenerate and the solution rules treat
			// differently from stored levels.
			playfield.fieldNumber = -1;
			if (levelSelected.equals("XY")) {
				screenLayout.setBackgroundResource(R.drawable.sky3);
				playfield.setDifficulty = 5;
				playfield.fieldNumber = 0;
			}
			mLevelDialog.dismiss();
			switchToGenerate();
			repaint();
		} else {
			// For a stored level the first digit is the difficulty and the second the field
			// number; for example "37" gives difficulty 3, field 7 and the sky3 background. A
			// non-digit makes Integer.valueOf throw NumberFormatException.
			playfield.fieldNumber = Integer.valueOf(levelSelected.substring(1, 2));
			playfield.setDifficulty = Integer.valueOf(levelSelected.substring(0, 1));
			if (playfield.setDifficulty == 1) screenLayout.setBackgroundResource(R.drawable.sky);
			else if (playfield.setDifficulty == 2) screenLayout.setBackgroundResource(R.drawable.sky2);
				 else if (playfield.setDifficulty == 3) screenLayout.setBackgroundResource(R.drawable.sky3);
					 else if (playfield.setDifficulty == 4) screenLayout.setBackgroundResource(R.drawable.sky5);
			mLevelDialog.dismiss();
			switchToGenerate();
			repaint();
		}
	}

    /**
     * Handles the buttons of every dialog that names this activity as listener, telling them apart
     * by the dialog fields; the instructions OK button matches none of the checks and does
     * nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:
                // Accepting the EULA may allow ads for the first time, so the banner is created
                // here and added to the frame if creation succeeded.
                if (dialog == eula) {
                    eulaAccepted = true;
                    if (adView == null) {
                        createAd();
                        if (adView != null) {
                            frameLayout.addView(adView, relativeParams);
                        }
                    }
                } else if (dialog == rate || dialog == goPaid || dialog == goMandatoryPaid) {
                    // Opens the full version in the store, falls back to its web page, and shows
                    // code 100 when both fail.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getRString(R.string.fullVersion)));
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getRString(R.string.fullVersionWeb)));
                            startActivity(intent);
                        } catch (Exception x) {
                            showOperationFailedToast(100);
                        }
                    }
                } else if (dialog == update) {
                    // Opens the app's store page, falls back to the update web page, and shows
                    // code 101 when both fail.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.prilelix.asudoku"));
                        startActivity(intent);
                    } catch (Exception x) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getRString(R.string.updateURL)));
                            startActivity(intent);
                        } catch (Exception y) {
                            showOperationFailedToast(101);
                        }
                    }
                } else if (dialog == internalAd) {
                    // The game moves on to the desired status whether or not the link could be
                    // opened, so the internal ad never leaves the game stuck in IN_INTERSTITIAL.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (currentTargetUrl != null)
                            intent.setData(Uri.parse(currentTargetUrl));
                        else intent.setData(Uri.parse("market://search?q=pub:\"Jane Roe\""));
                        startActivity(intent);
                        switchToDesiredGameStatus();
                    } catch (Exception x) {
                        showOperationFailedToast(11);
                        switchToDesiredGameStatus();
                    }
                }
                break;
            default:
                // Declining the EULA closes the activity; dismissing the internal ad continues the
                // game; declining the mandatory paid offer opens the consent form again.
                if (dialog == eula) finish();
                else
                if (dialog == internalAd) switchToDesiredGameStatus();
                else if (dialog == goMandatoryPaid) showConsentForm();
                break;
        }
    }

    /**
     * Builds a new dialog on every call; its OK button goes to onClick, which leaves it to close
     * by itself.
     */
    public void showInstructions() {

        AlertDialog instructions = new AlertDialog.Builder(aSudoku.this)
                .setIcon(R.drawable.icon)
                .setTitle(getRString(R.string.instructions))
                .setPositiveButton(getRString(R.string.ok), aSudoku.this)
                .setCancelable(false)
                .setMessage(getRString(R.string.instructions_text))
                .create();

        instructions.show();
    }

	
	/**
	 * Builds a new dialog on every call; the positive button opens the full version page through
	 * onClick.
	 */
	public void showRateDialog() {
		rate = new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(getRString(R.string.rateTheGame))
		.setPositiveButton(getRString(R.string.rateNow), this)
		.setNegativeButton(getRString(R.string.noRate), this)
		.setCancelable(false)
		.setMessage(getRString(R.string.whyRate))
		.create();
	
	rate.show();
	}

	
	/**
	 * Inside the EEA or with an unknown location nothing is shown, because consent goes through
	 * the consent form there. Elsewhere the EULA is shown until it is accepted, and the dialog is
	 * built once and reused.
	 */
	public void showEula() {
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "ShowEula()");


        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "ShowEula() - inside the EU");

        }
        else {
                // eulaAccepted is read from preferences in onCreate, so a user who accepted once
                // does not see the EULA again.
                if (!eulaAccepted) {
                    if (eula == null) {
                        TextView eulaText = new TextView(aSudoku.this);
                        if (browserAvailable) eulaText.setText(R.string.eula_text);
                        else eulaText.setText(R.string.eula_text_noBrowser);
                        eulaText.setMovementMethod(LinkMovementMethod.getInstance());
                        eulaText.setBackgroundColor(Color.LTGRAY);
                        eulaText.setTextColor(Color.BLACK);

                        eula = new AlertDialog.Builder(aSudoku.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(getRString(R.string.eula))
                                .setPositiveButton(getRString(R.string.accept), aSudoku.this)
                                .setNegativeButton(getRString(R.string.no_accept), aSudoku.this)
                                .setCancelable(false)
                                .setView(eulaText)
                                .create();
                    }
                    if (!isFinishing()) eula.show();
                }
            }
	}
	
	/**
	 * Like innerSwitchToIntro, but with the tutorial status and with sounds stopped;
	 * introIsInitialized is cleared as well.
	 */
	public synchronized void switchToTutorial() {
        GameConstants.gameStatus = GameConstants.IN_TUTORIAL;
        handleStatusChange();

        GameConstants.startGeneration = false;
        GameConstants.startTest = false;
        GameConstants.startSolve = false;
        GraphicsConstants.stopSounds();

        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
        playfield.emergencyBreak = false;
        toggleReset(false);
        toggleShowSolution(false);
        toggleStoreAndRestore(false);
        introIsInitialized = false;
        setText(infoText, getRString(R.string.selectNewGame));
        repaint();
    }

    /**
     * Used once an ad step is over; any desired status other than intro, after game and after game
     * 2 falls back to the intro.
     */
    private void switchToDesiredGameStatus() {
        if (GameConstants.desiredGameStatus == GameConstants.IN_INTRO) switchToIntro();
        else if (GameConstants.desiredGameStatus == GameConstants.IN_AFTERGAME) switchToAfterGame();
            else if (GameConstants.desiredGameStatus == GameConstants.IN_AFTERGAME2) switchToAfterGame2();
            else switchToIntro();
    }
	
	/**
	 * The interstitial step only happens when the game was running; from any other state the intro
	 * starts right away.
	 */
	public synchronized void switchToIntro() {

        // Leaving a running game shows an interstitial first
        shouldDisplayInterstitial = GameConstants.gameStatus == GameConstants.IN_GAME;
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Switch to Intro. Should display interstitial: " + String.valueOf(shouldDisplayInterstitial));

        if (shouldDisplayInterstitial) {
			outerDisplayInterstitial(GameConstants.IN_INTRO);
		} else {
			innerSwitchToIntro();	
		}
    }
	
	/**
	 * The status is set before handleStatusChange, so the banner check sees IN_INTRO and shows the
	 * banner.
	 */
	public synchronized void innerSwitchToIntro() {
        GameConstants.gameStatus = GameConstants.IN_INTRO;
        handleStatusChange();

        GameConstants.startGeneration = false;
		GameConstants.startTest = false;
		GameConstants.startSolve = false;

        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
		playfield.emergencyBreak = false;
		toggleReset(false);
		toggleShowSolution(false);
		toggleStoreAndRestore(false);
		setText(infoText, getRString(R.string.selectNewGame));
		repaint();	
	}
	
	/**
	 * Only generated fields, difficulty 1 and unlocked levels allow the solution to be shown. The
	 * closing toast shows GameConstants.toastString, which callers set to the difficulty text
	 * before switching.
	 */
	public synchronized void switchToGame() {
		GameConstants.gameStatus = GameConstants.IN_GAME;
        handleStatusChange();

        GameConstants.startGeneration = false;
		GameConstants.startTest = false;
		GameConstants.startSolve = false;
		GraphicsConstants.stopSounds();

        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
		playfield.emergencyBreak = false;
		if (playfield.setDifficulty == 1 || playfield.fieldNumber == -1 ||
				Level.levelIsUnlocked(playfield.setDifficulty, playfield.fieldNumber)) {
					toggleShowSolution(true);
                    }
		else toggleShowSolution(false);
		toggleReset(true);
		toggleStoreAndRestore(true);
		setText(infoText, getRString(R.string.fieldSelect));
		repaint();
		showToast(GameConstants.toastString);
		}

	
	/**
	 * Does nothing until onCreateOptionsMenu has stored the menu; that method sets the items
	 * itself when the game is running.
	 */
	private synchronized void toggleStoreAndRestore(boolean enabled) {
		if (menu != null) {
			menu.findItem(R.id.MENU_STORE_FIELD).setEnabled(enabled);
			menu.findItem(R.id.MENU_RESTORE_FIELD).setEnabled(enabled);
		}
	}
	
	private synchronized void toggleReset(boolean enabled) {
		if (menu != null) {
			menu.findItem(R.id.MENU_RESET).setEnabled(enabled);
		}
	}
	
	private synchronized void toggleShowSolution(boolean enabled) {
		if (menu != null) {
			menu.findItem(R.id.MENU_SHOW_SOLUTION).setEnabled(enabled);
		}
	}
	
	/**
	 * A finished game, running or in the solution check, passes through the interstitial step
	 * before the after-game screen.
	 */
	public synchronized void switchToAfterGame() {

        shouldDisplayInterstitial = (GameConstants.gameStatus == GameConstants.IN_GAME) || GameConstants.gameStatus == GameConstants.IN_TEST;
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Switch to after game. Should display interstitial: " + String.valueOf(shouldDisplayInterstitial));

        if (shouldDisplayInterstitial) {
			outerDisplayInterstitial(GameConstants.IN_AFTERGAME);
		} else {
			innerSwitchToAfterGame();	
		}
    }

	public synchronized void innerSwitchToAfterGame() {
        // The counter stops one step past the threshold; for example, with a threshold of 5 it
        // stops at 6, which still passes the check in switchToAfterGame2.
        if (timesRun <= GameConstants.SHOW_RATING_AFTER) timesRun++;
        GameConstants.gameStatus = GameConstants.IN_AFTERGAME;
        handleStatusChange();

        GameConstants.startGeneration = false;
		GameConstants.startTest = false;
		GameConstants.startSolve = false;
        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
		playfield.emergencyBreak = false;
		toggleReset(false);
		toggleShowSolution(false);
		toggleStoreAndRestore(false);
		repaint();
    }

	/**
	 * Shows the second after-game screen with the banner, and may ask for a rating.
	 */
	public synchronized void switchToAfterGame2() {
        GameConstants.gameStatus = GameConstants.IN_AFTERGAME2;
        handleStatusChange();

        GameConstants.startGeneration = false;
		GameConstants.startTest = false;
		GameConstants.startSolve = false;
        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
		playfield.emergencyBreak = false;
		toggleReset(false);
		toggleShowSolution(false);
		toggleStoreAndRestore(false);
		repaint();
        // Ask for a rating once after enough finished games
        if (timesRun >= GameConstants.SHOW_RATING_AFTER && !ratingShown) {
            // ratingShown is set before the dialog is posted, so it appears only once; onPause
            // saves the flag.
            ratingShown = true;
            ShowRating sr = new ShowRating();
            outerLayout.post(sr);
        }
    }

    /**
     * Lets switchToAfterGame2 show the rating dialog from the UI thread.
     */
    class ShowRating implements Runnable {
        @Override
        public void run() {
            showRateDialog();
        }
    }

	/**
	 * Shows the progress dialog that fits the source of the field, then sets IN_GENERATION and
	 * startGeneration, which the playfield's thread waits for.
	 */
	public synchronized void switchToGenerate() {
		// Generated fields use the progress select dialog; stored levels use the plain progress
		// dialog, whose message depends on difficulty 2, 3 or 4, and any other difficulty keeps
		// the previous message.
		if (playfield.setDifficulty == 1 || playfield.fieldNumber == -1) {
			mProgressDialog.setMessage(getRString(R.string.generationMessage));
			mProgressDialog.setTitle(getRString(R.string.generatingField));
			mCommonDialog = mProgressDialog;
		} else {
			if (playfield.setDifficulty == 2) mDialog.setMessage(getRString(R.string.solveEasySudokus));
			else if (playfield.setDifficulty == 3) mDialog.setMessage(getRString(R.string.solveMediumSudokus));
				 else if (playfield.setDifficulty == 4) mDialog.setMessage(getRString(R.string.solveHardSudokus));
			mDialog.setTitle(R.string.loadingField);
			mDialog.setIndeterminate(false);
			mCommonDialog = mDialog;
		}
	 	// The shown dialog is kept in mCommonDialog so onPause can dismiss it if the activity
	 	// pauses during generation.
	 	mCommonDialog.setOnCancelListener(this);
	 	mCommonDialog.show();

        GameConstants.gameStatus = GameConstants.IN_GENERATION;

        GameConstants.startGeneration = true;
		GameConstants.startTest = false;
		GameConstants.startSolve = false;
		GraphicsConstants.stopSounds();

        if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
		playfield.emergencyBreak = false;
		toggleReset(false);
		toggleShowSolution(false);
		toggleStoreAndRestore(false);
		setText(infoText, getRString(R.string.generationInProgress));
		repaint();
    }

	/**
	 * The solver is only started when the solution may be shown, using the same rule as the menu;
	 * otherwise the call does nothing.
	 */
	public synchronized void switchToSolve() {
      if (playfield.setDifficulty == 1 || playfield.fieldNumber == -1 || 
    		Level.levelIsUnlocked(playfield.setDifficulty, playfield.fieldNumber)) {
	      mDialog.setMessage(getRString(R.string.solvingInProgress));
	      mDialog.setTitle(R.string.showSolution);
	      mDialog.setIndeterminate(true);
	      mDialog.setOnCancelListener(this);
	      mDialog.show();
          GameConstants.gameStatus = GameConstants.IN_SOLUTION_SEARCH;
          handleStatusChange();

          GameConstants.startGeneration = false;
	      GameConstants.startTest = false;
	      GameConstants.startSolve = true;
	      GraphicsConstants.stopSounds();

          if (playfield.gameThread != null) playfield.gameThread.secondsRun = 0;
	      playfield.emergencyBreak = false;
	      toggleReset(false);
	      toggleShowSolution(false);
	      toggleStoreAndRestore(false);
	      setText(infoText, getRString(R.string.solutionSearchInProgress));
	      repaint();
      }
	}
	
	/**
	 * Sets startTest so the game thread checks the filled grid; this switch also runs when a full
	 * grid is restored.
	 */
	public synchronized void switchToTest() {
        GameConstants.gameStatus = GameConstants.IN_TEST;
		GameConstants.startGeneration = false;
		GameConstants.startTest = true;
		GameConstants.startSolve = false;
		GraphicsConstants.stopSounds();

        playfield.emergencyBreak = false;
		toggleReset(false);
		toggleShowSolution(false);
		toggleStoreAndRestore(false);
		setText(infoText, getRString(R.string.checkingSolution));
		repaint();
	}
		
		
	/**
	 * postInvalidate can be called from any thread, so the game thread uses this variant.
	 */
	public void postRepaint() {
		GraphicsConstants.paintRequestValid = true;
		screenLayout.postInvalidate();	
	}
	
	/**
	 * invalidate must run on the UI thread; paintRequestValid is set first so the next draw sees
	 * the request.
	 */
	public void repaint() {
		GraphicsConstants.paintRequestValid = true;
		screenLayout.invalidate();
	}
    
	/**
	 * The numeric code is appended to the failure text, so each failing link shows which link
	 * failed.
	 */
	public void showOperationFailedToast(int code) {
		Toast toast = Toast.makeText(this, getRString(R.string.operationFailed) + " - Code " + String.valueOf(code), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

    /**
     * Counts a TV device as having no browser; any other UI mode counts as having one.
     */
    public boolean browserAvailable() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "App is running on a TV set");
            return false;
        } else {
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "App is not running on a TV set");
            return true;
        }
    }

	/**
	 * Needs screenLayout and mProgressDialog to exist, because it adds views to the first and
	 * passes the second to the playfield.
	 */
	public void doLayout() {
		Date d = new Date();
		// The random generator is reseeded with the current time on each layout.
		random.setSeed(d.getTime());

        frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        infoTextLayout = new LinearLayout(this);
        infoTextLayout.setBackgroundResource(R.color.transparent_background);
        infoTextLayout.setOrientation(LinearLayout.HORIZONTAL);

        infoText = new TextView(this);
        infoText.setLines(1);
        infoText.setIncludeFontPadding(false);

        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GraphicsConstants.FONT_BIGMONOBOLD_SIZE);
 		infoText.setTypeface(GraphicsConstants.FONT_SPACEFONT);
        infoText.setText(getRString(R.string.selectNewGame));
        infoText.setEnabled(true);
        infoText.setVisibility(View.VISIBLE);
        infoText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		infoText.setBackgroundResource(R.color.empty_background);
		infoText.setTextColor(Color.WHITE);
    	infoText.setPadding(GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding, 2 * GraphicsConstants.padding);

        // The playfield gets the info text, the progress dialog and this activity, so it can write
        // status text and call back into the switch methods.
        playfield = new playfield(this, infoText, mProgressDialog, this);

        playfield.setVisibility(View.VISIBLE);
        playfield.setWillNotDraw(false);
	    playfield.setFocusable(true);
		playfield.setFocusableInTouchMode(true);
		playfield.setOnFocusChangeListener(playfield);
		playfield.setBackgroundResource(R.color.empty_background);
		playfield.setClickable(false);
		playfield.setPadding(GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding);
		// With weights 20 and 0.5 the playfield takes nearly all the height and the info line
		// takes only a small share.
		screenLayout.addView(playfield, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 20));
        infoTextLayout.addView(infoText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5));
		screenLayout.addView(infoTextLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
		screenLayout.setPadding(GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding);
        screenLayout.setFocusable(false);
		screenLayout.setFocusableInTouchMode(false);
		frameLayout.addView(screenLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The banner is added after screenLayout, so it lies above the game screen in the frame
		// until screenLayout is brought to the front.
		if (adView != null) {
			frameLayout.addView(adView, relativeParams);
			if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "AdView added to Layout");
        } else if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "AdView was not added to Layout");
    }

    /**
     * Lets outerLoadInternalAd run the WebView work on the UI thread.
     */
    public class LoadInternalAd implements Runnable {
        @Override
        public void run() {
            loadInternalAd();
        }
    }

    /**
     * The runnable is created once and posted to outerLayout, so this can be called from any
     * thread.
     */
    public void outerLoadInternalAd() {
        if (li == null) {
            li = new LoadInternalAd();
        }
        outerLayout.post(li);
    }

    /**
     * Loads the internal ad page into a WebView that is created once and reused. The page comes
     * from storage.adUrl, or a fixed page when that is null.
     */
    private void loadInternalAd() {
        if (webview == null) webview = new WebView(this);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Cleared before each load, so an internal ad is only offered after the new page has
        // finished loading.
        webviewLoaded = false;
        // When the page finishes, the target link is fixed from storage, or a fixed store search
        // when storage has none.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                webviewLoaded = true;
                if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Internal ad has loaded");
                if (storage.targetUrl != null) currentTargetUrl = storage.targetUrl;
                else currentTargetUrl = "market://search?q=pub:\"Jane Roe\"";
            }
        });
        if (storage.adUrl != null) webview.loadUrl(storage.adUrl);
        else webview.loadUrl("http://www.game-studio.example/generalad/");
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Starting to load internal ad");
    }

    /**
     * The dialog is built only on the first call, and its content is chosen then: the loaded
     * WebView, or a plain text message when the page was not loaded; later calls reuse that
     * dialog.
     */
    public void showInternalAd() {
        if (internalAd == null) {
            if (webviewLoaded)
                internalAd = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(getRString(R.string.advertisement))
                        .setPositiveButton(getRString(R.string.getIt), this)
                        .setNegativeButton(getRString(R.string.noThanks), this)
                        .setCancelable(false)
                        .setView(webview)
                        .create();
            else
                internalAd = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(getRString(R.string.advertisement))
                        .setPositiveButton(getRString(R.string.getIt), this)
                        .setNegativeButton(getRString(R.string.noThanks), this)
                        .setCancelable(false)
                        .setMessage(getRString(R.string.adContent))
                        .create();

        }
        // A finishing activity must not show a dialog; after showing, reloadAdUrls is set true.
        if (!isFinishing()) {
            internalAd.show();
            reloadAdUrls = true;
        }
    }

    /**
     * False while no interstitial exists yet.
     */
    private boolean interstitialReady() {
        if (interstitial != null) return interstitial.isLoaded();
        else return false;
    }

    /**
     * Puts the game into IN_INTERSTITIAL and stores where it should go afterwards. When ads are
     * allowed it prefers a loaded interstitial, then a loaded internal ad; when ads are not
     * allowed only the internal ad is tried. With no ad ready it goes on at once, to the
     * after-game screen or otherwise to the intro.
     */
    public void outerDisplayInterstitial(int destinationGameStatus) {
        GameConstants.gameStatus = GameConstants.IN_INTERSTITIAL;
        GameConstants.desiredGameStatus = destinationGameStatus;

        if (GameConstants.SHOW_LOG)  Log.i(GameConstants.LOG_NAME, "Outer Display Interstitial");
        // For example, with consent given but no interstitial loaded yet and the internal page
        // loaded, leaving a game shows the internal ad dialog.
        if (okToShowAds()) {
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "ok to show ads");
            if (interstitialReady()) displayInterstitial();
            else if (webviewLoaded) showInternalAd();
                else if (destinationGameStatus == GameConstants.IN_AFTERGAME) innerSwitchToAfterGame();
                    else innerSwitchToIntro();
        } else {
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Not ok to show ads. Displaying internal ad instead");
            if (webviewLoaded) showInternalAd();
            else if (destinationGameStatus == GameConstants.IN_AFTERGAME) innerSwitchToAfterGame();
                    else innerSwitchToIntro();
        }
    }

    /**
     * The check itself runs later on the UI thread; on a device without a browser nothing is
     * posted.
     */
    public void displayInterstitial() {
        if (browserAvailable) {
            if (di == null) di = new DisplayInterstitial();
            outerLayout.post(di);
        }
    }

    /**
     * Shows the interstitial on the UI thread. When it is shown, the listener set in createAd
     * moves the game on after it closes; when it is not shown, the game moves on at once.
     */
    class DisplayInterstitial implements Runnable {

        @Override
        public void run() {
            boolean interstitialDisplayed = false;
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Trying to display interstitial ad");
            // isLoaded is checked again because the load state may have changed between posting
            // and running.
            if (browserAvailable && interstitial != null && interstitial.isLoaded()) {
                interstitialDisplayed = true;
                interstitial.show();
            }
            if (!interstitialDisplayed) {
                if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Interstitial ad wasn't ready");
                switchToDesiredGameStatus();
            }
        }
    }


    /**
     * Every request asks for content rated G, and without consent to personalized ads it adds the
     * "npa" extra set to "1".
     */
    private void createAdRequest() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        if (!personalizedAdsAccepted) {
            extras.putString("npa", "1");
        }

        ar = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * Ads need a browser and either a known consent status, or an accepted EULA outside the EEA
     * once consent information is valid.
     */
    public boolean okToShowAds() {
        return (browserAvailable) && (adsAccepted || (eulaAccepted
                                    && !ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && consentInformationIsValid));
    }

    /**
     * Builds a banner with a plain request, adds it straight to the frame and sets up an
     * interstitial that only reloads after it closes; exceptions are logged and the interstitial
     * step is skipped while no request exists.
     */
    private void createAdView() {
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setLayoutParams(params);
            ar = new AdRequest.Builder().build();
            adView.setBackgroundColor(getResources().getColor(R.color.dark_transparent_background));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(ar);
            frameLayout.addView(adView, params);
        } catch (Exception x) {
            Log.e(GameConstants.LOG_NAME, "Exception in Ad Creation", x);
            x.printStackTrace();
        }

        // The interstitial reuses the same request and loads its next ad when the current one
        // closes.
        if (ar != null) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");


            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitial.loadAd(ar);
                }
            });
            interstitial.loadAd(ar);
        }
    }

    /**
     * Builds the banner and the interstitial when ads are allowed. It does not add the banner to
     * any layout; callers do that after checking that adView is not null.
     */
    public void createAd() {
        // Clearing adView first means a refusal or a failure leaves it null, which is what callers
        // test.
        adView = null;

        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "in createAd()");

        // Ad parameters and layout rules are only set up when okToShowAds allows, so
        // relativeParams stays null until then.
        if (okToShowAds()) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            adHeight = Math.round(getWindowManager().getDefaultDisplay().getHeight() * 0.2f) * 2;

            try {
                adView = new AdView(this);


                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setLayoutParams(relativeParams);

                adView.setBackgroundColor(getResources().getColor(R.color.dark_transparent_background));
                adView.setVisibility(View.VISIBLE);
                // The request is built from the current consent flags just before the banner
                // loads.
                createAdRequest();
                adView.loadAd(ar);
                adHeight *= 2;
            } catch (final Exception e) {
                showOperationFailedToast(3);
                Log.e(GameConstants.LOG_NAME, "Exception in Ad Creation", e);
                e.printStackTrace();
            }

            // If banner creation threw before the request was built, it is built here so the
            // interstitial can still load.
            if (ar == null)
                createAdRequest();

            if (ar != null) {
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");


                // Closing the interstitial loads the next one and then finishes the pending status
                // change stored by outerDisplayInterstitial.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitial.loadAd(ar);
                        switchToDesiredGameStatus();
                    }
                });
                interstitial.loadAd(ar);
            }

            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ad was created");
        }
    }

    /**
     * Turns a consent status into the ad flags, shows the consent form when consent is still
     * unknown, and creates the banner when ads become allowed.
     */
    private void actionAdConsentStatus(ConsentStatus consentStatus) {

        // Outside the EEA consent is not required, personalized ads are assumed
        if (!ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown()) {
            consentStatus = ConsentStatus.PERSONALIZED;
            if (adChoiceMenu != null) adChoiceMenu.setVisible(false);
        } else {
            if (adChoiceMenu != null) adChoiceMenu.setVisible(true);
        }

        // UNKNOWN turns ads off and asks the user through the consent form, which calls back here
        // when closed.
        if (consentStatus == ConsentStatus.UNKNOWN) {
            adsAccepted = false;
            personalizedAdsAccepted = false;
            showConsentForm();
        } else {
            // Any known status allows ads; only PERSONALIZED allows personalized ones.
            adsAccepted = true;
            if (consentStatus == ConsentStatus.PERSONALIZED) personalizedAdsAccepted = true;
            else personalizedAdsAccepted = false;
        }
        if (adsAccepted) {
            // A new banner is added to the frame and its visibility is set from the current
            // status; an existing banner only gets a new request, so the next load uses the new
            // consent.
            if (adView == null) {
                createAd();
                if (adView != null) {
                    frameLayout.addView(adView, relativeParams);

                    if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Ads Accepted: AdView added to Layout");
                    handleStatusChange();
                }
            } else createAdRequest();
        }
    }

    /**
     * Asks the consent SDK asynchronously for the user's status; everything that depends on
     * consent happens in the callbacks.
     */
    private void determineAdConsentStatus() {
        consentInformation = ConsentInformation.getInstance(aSudoku.this);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        // "YOUR_PUBLISHER_ID" is passed as the only publisher id.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                actionAdConsentStatus(consentStatus);
                if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Listener: Ad Consent Status Updated to " + consentStatus);
                if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Is in EU or unknown: " + String.valueOf(ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown()));

                // Marked valid only after actionAdConsentStatus has run, so the ad choices menu
                // and the EULA path in okToShowAds follow a settled status.
                consentInformationIsValid = true;

                // Outside the EEA the EULA takes the place of the consent form and the ad choices
                // item is hidden.
                if (!ConsentInformation.getInstance(aSudoku.this).isRequestLocationInEeaOrUnknown()) {

                    if (adChoiceMenu != null) adChoiceMenu.setVisible(false);
                    showEula();
                } else {

                    if (adChoiceMenu != null) adChoiceMenu.setVisible(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update counts as UNKNOWN, which shows the consent form;
                // consentInformationIsValid stays false, so the menu keeps the ad choices item
                // hidden.
                actionAdConsentStatus(ConsentStatus.UNKNOWN);
                if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Listener: Ad Consent Status failed to update");
            }
        });
    }

    /**
     * The form is built once; later calls only load it again, and loading shows it through
     * onConsentFormLoaded.
     */
    private void showConsentForm() {

        if (consentForm == null) createConsentForm();
        else {
            consentForm.load();
            if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Form loading - from show");
        }
    }

    /**
     * Builds a consent form that offers personalized and non-personalized ads and links to the
     * privacy statement; the URL is null if it cannot be parsed.
     */
    private void createConsentForm() {
        URL pwStatementUrl;
        try {
            pwStatementUrl = new URL("http://www.game-studio.example/pwstatement.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            pwStatementUrl = null;
        }
        // Loading finishes in onConsentFormLoaded, which shows the form; closing it feeds the
        // chosen status back into actionAdConsentStatus.
        consentForm = new ConsentForm.Builder(aSudoku.this, pwStatementUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "ShowEula() - form shown");
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // A user who prefers no ads gets the mandatory paid offer, whose negative
                        // button reopens this form through onClick.
                        if (userPrefersAdFree) {
                            showMandatoryAdFreeDialog();
                        } else {
                            actionAdConsentStatus(consentStatus);
                        }
                        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Form closed: Ad Consent Status Updated to " + consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error turns ads off without retrying.
                        adsAccepted = false;
                        personalizedAdsAccepted = false;
                        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Form error: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
        if (GameConstants.SHOW_LOG) Log.i(GameConstants.LOG_NAME, "Consent Form loading - from create");
    }


    /**
     * Builds a new dialog on every call; the positive button opens the full version page through
     * onClick, and the negative button only closes it.
     */
    public void showAdFreeDialog() {
		goPaid = new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(getRString(R.string.getFullVersion))
		.setPositiveButton(getRString(R.string.getNow), this)
		.setNegativeButton(getRString(R.string.noRate), this)
		.setCancelable(false)
		.setMessage(getRString(R.string.whyGet))
		.create();
	
		if (!isFinishing()) goPaid.show();
    }

	/**
	 * Unlike showAdFreeDialog, declining here leads back to the consent form through onClick.
	 */
	public void showMandatoryAdFreeDialog() {
		goMandatoryPaid = new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(getRString(R.string.getFullVersion))
		.setPositiveButton(getRString(R.string.getNow), this)
		.setNegativeButton(getRString(R.string.stayWithAds), this)
		.setCancelable(false)
		.setMessage(getRString(R.string.whyGetMandatory))
		.create();
	
		if (!isFinishing()) goMandatoryPaid.show();
	}
	
	/**
	 * Reloads an existing banner, or creates one when none exists; when ads are not allowed it
	 * does nothing.
	 */
	private synchronized void showAd() {
		if (okToShowAds()) {
			if (adView != null) {
				adView.setVisibility(View.VISIBLE);
		 		adView.loadAd(ar);
			} else createAd();
		}
	}

}
