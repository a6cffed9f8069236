/*
 * Implements an Android View that holds a square grid of cells for a number-placement puzzle whose
 * blocks are (type+1) cells on a side, giving 4×4, 9×9 or 16×16 grids. reset() builds the cells,
 * the number buttons and the row, column and block sets from type, so actionDifficulty() must run
 * before any grid access. Touch and key input flow through actionKeyCode() into moveCursor(),
 * fillSelectedField() and related methods. Drawing goes into two offscreen bitmaps and reaches the
 * screen only on a paint request. Puzzle generation runs generateField(), showOneSolution(),
 * removeValues() and numberOfSolutions() by backtracking over the shared field array and the
 * per-depth setFieldList, and every loop polls emergencyBreak.
 */
package com.prilelix.asudoku;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilelix.framework.ProgressSelectDialog;

public class playfield extends View implements View.OnKeyListener,
		View.OnFocusChangeListener {
	/**
	 * Worker created by startThreads(); its dropDead flag is how stopThreads() asks it to finish.
	 */
	public GameThread gameThread;
	/**
	 * Cells indexed as field[x][y], each dimension maxX = maxY = (type+1)².
	 */
	Field[][] field;
	/**
	 * Touch buttons rebuilt by reset(); index 0 mirrors exclude mode, and indices from
	 * ADDITIONAL_BUTTONS upward stand for values 0..maxFieldValue-1.
	 */
	private NumberButton[] numberButton;
	/**
	 * selectedFieldX/Y of -1 mean no cell is selected. paintedType of -1 never equals type, so the
	 * next draw() clears the canvas.
	 */
	int maxX, maxY, numberOfFields, maxFieldValue, numberOfSets, selectedFieldX,
			selectedFieldY, currentSet, type = 1, paintedType = -1;
	/**
	 * iterationCounter caps the recursive searches and is zeroed by callers before each search.
	 * removeValuesIterationCounter caps one whole removeValues() run across its recursion.
	 */
	int iterationCounter, removeValuesIterationCounter;
	/**
	 * Not read or written by any method shown here.
	 */
	long existingSolutions;
	/**
	 * The solver flags are chosen by actionDifficulty() and steer removeValues(). ownField lifts
	 * the iteration cap in showOneSolution(). selectedFieldIsClicked makes number keys toggle
	 * exclusions instead of filling the cell.
	 */
	boolean veryEasySolve = true, easySolve = true, ownField = false,selectedFieldIsClicked;
	/**
	 * Set by stopThreads() and destroy(); each search, check and generation loop tests it so a
	 * running worker can be cut short.
	 */
	boolean emergencyBreak = false;
	boolean hasFocus;
	ProgressSelectDialog mDialog;
	/**
	 * setDifficulty is the requested level; realDifficulty is what actionDifficulty() applied, in
	 * the range 1 to 6.
	 */
	int setDifficulty, realDifficulty;
	FieldSet[] fieldSet;
	/**
	 * One list per recursion depth, holding the cells that solve() filled at that depth so
	 * backtracking can clear exactly those cells.
	 */
	List[] setFieldList;
	/**
	 * Number of user snapshots currently held, used as a stack pointer into storedField.
	 */
	int storedFields;
	/**
	 * -1 means a generated free-play grid; 0 or more picks a built-in level for loadLevel().
	 */
	int fieldNumber;
	/**
	 * Snapshot slots; the slot at index MAX_STORED_FIELDS is a scratch copy used by
	 * storeField(true) and restoreField(true).
	 */
	Field[][][] storedField;
	aSudoku application;
	/**
	 * When true, number input toggles exclusion marks on the selected cell instead of setting its
	 * value.
	 */
	boolean inExcludeMode;
	TextView statusMessage;
	/**
	 * Rebuilt by draw() on every onDraw pass.
	 */
	Bitmap bufferBitmap1 = null;
	Canvas bufferCanvas1 = null;
	/**
	 * Holds the last image actually shown; it is refreshed from bufferBitmap1 only when a paint
	 * request is pending.
	 */
	Bitmap bufferBitmap2 = null;
	Canvas bufferCanvas2 = null;
	/**
	 * Forces draw() to clear the canvas and recompute cell and button rectangles on its next pass.
	 */
	private boolean firstPaint;

	public playfield(Context con, TextView statusMessage, ProgressSelectDialog mDialog,
			aSudoku application) {
		super(con);
		// Level 2 is applied at once so a 9×9 grid exists before the first draw. reset() does not
		// touch the application or status fields that are assigned below.
		this.setDifficulty(2);
		this.actionDifficulty();
		this.statusMessage = statusMessage;
		this.mDialog = mDialog;
		this.application = application;
		firstPaint = true;
	}

	/**
	 * Asks the worker to end and trips emergencyBreak, so any generation or step-by-step check in
	 * progress returns early.
	 */
	public void stopThreads() {
		if (gameThread != null) {
			gameThread.dropDead = true;
		}
		emergencyBreak = true;
		if (GameConstants.SHOW_LOG) {
			Log.i(GameConstants.LOG_NAME, "stopThreads() executed");
		}
	}

	public void startThreads(aSudoku a) {
		// Starts a worker only when none is running, so repeated calls do not spawn a second
		// generator.
		if (gameThread == null || !gameThread.isAlive()) {
			gameThread = new GameThread(a, a.storage, "sudoku", a.checkUpdate);
			gameThread.dropDead = false;

			gameThread.setPriority(Thread.NORM_PRIORITY);

			// The back-reference and the layout are wired before start() so the new thread sees
			// them on its first run.
			gameThread.playfield = this;
			gameThread.screenLayout = a.screenLayout;
			gameThread.start();
		}
		if (GameConstants.SHOW_LOG) {
			Log.i(GameConstants.LOG_NAME, "startThreads() executed");
		}
	}

	/**
	 * Releases grid, buffers and views. Setting emergencyBreak first makes a search that is still
	 * running stop before it reaches the nulled arrays.
	 */
	public void destroy() {
		emergencyBreak = true;
		application = null;
		fieldSet = null;
		field = null;
		storedField = null;
		setFieldList = null;
		statusMessage = null;
		mDialog = null;
		bufferBitmap1 = null;
		bufferCanvas1 = null;
		bufferBitmap2 = null;
		bufferCanvas2 = null;
		numberButton = null;
	}

	/**
	 * Maps screen coordinates to a grid cell or to a number button. It always returns true so the
	 * view keeps getting move events for dragging the cursor.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x, xdoubled, y;
		int absCurrentX, absCurrentY;

		if (GameConstants.gameStatus == GameConstants.IN_GAME) {
			x = event.getX();
			y = event.getY();
			requestFocus();

			// Only the upper bounds are tested here; a touch left of or above the grid gives a
			// negative index, which moveCursorAbsolute() then ignores.
			if (y <= GraphicsConstants.yOffset + GraphicsConstants.blockHeight
					&& x <= GraphicsConstants.xOffset
							+ GraphicsConstants.blockWidth) {
				// Converts to a cell index. Example with xOffset 20, blockWidth 468 and divisor 9,
				// a touch at x = 280: (280−20)/468×9 = 5.0, and round(5.0−0.5) = 5, so column 5.
				// For positive values, rounding after subtracting 0.5 acts as a floor.
				x = x - GraphicsConstants.xOffset;
				xdoubled = x / GraphicsConstants.blockWidth
						* GraphicsConstants.divisor;
				y = y - GraphicsConstants.yOffset;
				y = y / GraphicsConstants.blockHeight
						* GraphicsConstants.divisor;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					absCurrentX = Math.round(xdoubled - 0.5f);
					absCurrentY = Math.round(y - 0.5f);
					moveCursorAbsolute(absCurrentX, absCurrentY);
					break;
				case MotionEvent.ACTION_MOVE:
					absCurrentX = Math.round(xdoubled - 0.5f);
					absCurrentY = Math.round(y - 0.5f);
					moveCursorAbsolute(absCurrentX, absCurrentY);
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				default:
					break;
				}
			} else if (((y > GraphicsConstants.blockHeight && !GraphicsConstants.isLandscape) || (x > GraphicsConstants.blockWidth && GraphicsConstants.isLandscape))
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				// x and y are still raw screen coordinates here, which is the space the button
				// rectangles were laid out in by draw().
				for (int i = 0; i < GraphicsConstants.divisor + GameConstants.ADDITIONAL_BUTTONS; i++) {
					if (numberButton[i].wasHit(Math.round(x), Math.round(y))) {
						actionKeyCode(numberButton[i].getKeyCode());
					}
				}
				application.repaint();
			}
		}
		return true;
	}

	/**
	 * Runs only with a valid selection and focus (or during the tutorial). It lights each value
	 * button whose value is excluded on the selected cell, and lights button 0 while exclude mode
	 * is on.
	 */
	public void setNumberButtonGFX() {
		if (selectedFieldX >= 0 && selectedFieldX < maxX && selectedFieldY >= 0
				&& selectedFieldY < maxY
				&& (hasFocus() || GameConstants.gameStatus == GameConstants.IN_TUTORIAL)) {
			// Button i stands for value i − ADDITIONAL_BUTTONS; for example, on a 9×9 grid the
			// loop covers nine value buttons.
			for (int i = GameConstants.ADDITIONAL_BUTTONS; i < (type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS; i++) {
				numberButton[i].setSelected(field[selectedFieldX][selectedFieldY]
						.isUserExcluded(i - GameConstants.ADDITIONAL_BUTTONS));
			}
			numberButton[0].setSelected(inExcludeMode);
			application.repaint();
		}
	}

	/**
	 * Central input handler shared by hardware keys and touch buttons. It works only in game or
	 * tutorial state and returns true when the key changed something.
	 */
	public boolean actionKeyCode(int keyCode) {
		boolean returnValue = false;
		if (GameConstants.gameStatus == GameConstants.IN_GAME
				|| GameConstants.gameStatus == GameConstants.IN_TUTORIAL) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				returnValue = moveCursor(+0, +1);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				returnValue = moveCursor(+0, -1);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				returnValue = moveCursor(-1, +0);
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				returnValue = moveCursor(+1, +0);
				// Delete field
			} else if (keyCode == KeyEvent.KEYCODE_0
					|| keyCode == KeyEvent.KEYCODE_DEL
					|| keyCode == KeyEvent.KEYCODE_X) {
				if (clearSelectedField()) {
					returnValue = true;
					application.repaint();
					setNumberButtonGFX();
				}
			} else if (isValidNumberKey(keyCode)) {
				// A number that completes the grid switches straight to the test phase; otherwise
				// the status line says whether a value or an exclusion mark was placed.
				returnValue = fillSelectedField(keyCode);
				if (GameConstants.gameStatus != GameConstants.IN_TUTORIAL) {
					if (isFilled()) {
						this.application.switchToTest();
					} else {
						if ((selectedFieldIsClicked || inExcludeMode)) {
							this.application.setText(statusMessage,
								 application.getRString(R.string.exclusionMarked));
						} else {
							this.application.setText(statusMessage,
										application.getRString(R.string.fieldSet));
						}
						setNumberButtonGFX();
					}
				}
				application.repaint();
			} else if (keyCode == KeyEvent.KEYCODE_S) {
				storeField(false);
				application.repaint();
				returnValue = true;
			} else if (keyCode == KeyEvent.KEYCODE_R) {
				restoreField(false);
				application.repaint();
				returnValue = true;
			} else if (keyCode == KeyEvent.KEYCODE_STAR
					|| keyCode == KeyEvent.KEYCODE_P) {
				// Toggles exclude mode, which fillSelectedField() reads to decide between filling
				// and marking.
				inExcludeMode = !inExcludeMode;
				if (GameConstants.gameStatus != GameConstants.IN_TUTORIAL) {
					if (inExcludeMode) {
						this.application.setText(statusMessage,
								application.getRString(R.string.markExcludes));
					} else {
						this.application.setText(statusMessage,
								application.getRString(R.string.cToDelete));
					}
				}
				setNumberButtonGFX();
				application.repaint();
				returnValue = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				// The centre key toggles the magnified, clicked state of the selected cell, which
				// also turns number input into marking.
				click();
				if (GameConstants.gameStatus != GameConstants.IN_TUTORIAL) {
					if (selectedFieldIsClicked) {
						this.application
								.setText(statusMessage,
										application.getRString(R.string.markExcludes));
					} else {
						this.application.setText(statusMessage,
								application.getRString(R.string.cToDelete));
					}
				}
				application.repaint();
				returnValue = true;
			}
		}
		return returnValue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;

		// Keys are only acted on while this view holds focus.
		if (event.getAction() == KeyEvent.ACTION_DOWN && this.hasFocus()) {

			keyHandled = actionKeyCode(keyCode);

		}
		return keyHandled;

	}

	/**
	 * Builds the level label. The free-play checks for levels 2 to 4 come before the numbered
	 * checks, so the later level-3 and level-4 branches only see built-in levels; for example,
	 * level 3 with fieldNumber 4 shows the medium label followed by "5".
	 */
	public String difficultyText() {
		String retValue;
		if (realDifficulty == 1) {
			retValue = application.getRString(R.string.training);
		} else if (realDifficulty == 2 && this.fieldNumber ==-1) {
			retValue = application.getRString(R.string.freePlay);
		} else if (realDifficulty == 3 && this.fieldNumber ==-1) {
			retValue = application.getRString(R.string.mediumField)+' '+'-'+' '+application.getRString(R.string.freePlay);
		} else if (realDifficulty == 4 && this.fieldNumber ==-1) {
			retValue = application.getRString(R.string.hardField)+' '+'-'+' '+application.getRString(R.string.freePlay);
		}else if (realDifficulty == 2 && this.fieldNumber >=0) {
			retValue = application.getRString(R.string.easyField)
					+ String.valueOf(this.fieldNumber + 1);
		} else if (realDifficulty == 3) {
			retValue = application.getRString(R.string.mediumField)
					+ String.valueOf(this.fieldNumber + 1);
		} else if (realDifficulty == 4) {
			retValue = application.getRString(R.string.hardField)
					+ String.valueOf(this.fieldNumber + 1);
		} else if (realDifficulty == 5) {
			retValue = application.getRString(R.string.mayhemField)
					+ String.valueOf(this.fieldNumber + 1);
		} else if (realDifficulty == 6) {
			retValue = application.getRString(R.string.guruField)
					+ String.valueOf(this.fieldNumber + 1);
		} else
			retValue = application.getRString(R.string.unknown);
		return retValue;
	}

	/**
	 * Only records the request; actionDifficulty() applies it and rebuilds the grid.
	 */
	public void setDifficulty(int difficulty) {
		this.setDifficulty = difficulty;
	}

	/**
	 * Maps levels 1–6 to grid type 1, 2 or 3 and sets the solver flags. A value outside 1–6 leaves
	 * type and the flags as they were but still resets the grid.
	 */
	public void actionDifficulty() {
		realDifficulty = setDifficulty;
		switch (realDifficulty) {
		case 1:
			type = 1;
			easySolve = true;
			veryEasySolve = false;
			break;
		case 2:
			type = 2;
			easySolve = true;
			veryEasySolve = true;
			break;
		case 3:
			type = 2;
			easySolve = true;
			veryEasySolve = false;
			break;
		case 4:
			type = 2;
			easySolve = true;
			veryEasySolve = false;
			break;
		case 5:
			type = 3;
			easySolve = true;
			veryEasySolve = true;
			break;
		case 6:
			type = 3;
			easySolve = true;
			veryEasySolve = false;
			break;

		}
		// Rebuilding discards the current cells, snapshots and selection, because the grid size
		// may have changed.
		this.reset();
	}

	/**
	 * Accepts only keys naming a value that exists on the current grid: 1–4 for type 1, 1–9 for
	 * type 2, and 1–9 plus A–G (16 symbols) for type 3.
	 */
	public boolean isValidNumberKey(int keyCode) {
		boolean returnValue = false;
		// The KEYCODE_1..KEYCODE_9 range test relies on Android numbering those codes
		// consecutively.
		if ((type == 1 && keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_4)
				|| (type == 2 && keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9)
				|| (type == 3 && ((keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9)
						|| keyCode == KeyEvent.KEYCODE_A
						|| keyCode == KeyEvent.KEYCODE_B
						|| keyCode == KeyEvent.KEYCODE_C
						|| keyCode == KeyEvent.KEYCODE_D
						|| keyCode == KeyEvent.KEYCODE_E
						|| keyCode == KeyEvent.KEYCODE_F || keyCode == KeyEvent.KEYCODE_G))) {
			returnValue = true;
		}
		return returnValue;
	}

	public void wipe() {
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				field[i][k].wipe();
			}
		}
	}

	public void resetPlayfield() {
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				field[i][k].reset();
			}
		}
	}

	public void click() {
		if (selectedFieldX >= 0 && selectedFieldX < maxX && selectedFieldY >= 0
				&& selectedFieldY < maxY
				&& (hasFocus() || GameConstants.gameStatus == GameConstants.IN_TUTORIAL)) {
			// Invalidating the neighbourhood before drawing makes the cells under the magnified
			// overlay repaint when it appears or vanishes.
			selectedFieldIsClicked = !selectedFieldIsClicked;
			this.invalidateSelectedSurrounds();
			GraphicsConstants.clickSound.play();
		}
	}

	/**
	 * Preset cells are refused. Outside marking mode the translated value is placed; otherwise
	 * that value's exclusion mark is flipped. The result is true whenever the cell was changed.
	 */
	public boolean fillSelectedField(int keyCode) {
		boolean returnValue = false;
		if (selectedFieldX >= 0 && selectedFieldX < maxX && selectedFieldY >= 0
				&& selectedFieldY < maxY
				&& (hasFocus() || GameConstants.gameStatus == GameConstants.IN_TUTORIAL)) {
			if (!field[selectedFieldX][selectedFieldY].isPreSet()) {
				if (!inExcludeMode && !selectedFieldIsClicked) {
					field[selectedFieldX][selectedFieldY]
							.fill(translateNumberKey(keyCode));
					GraphicsConstants.setSound.play();
				} else {
					field[selectedFieldX][selectedFieldY]
							.toggleUserExclusion(translateNumberKey(keyCode));
				}
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Needs real focus, unlike filling, which also works in the tutorial. A cell holding a value
	 * loses the value; an empty cell instead loses its exclusion marks.
	 */
	public boolean clearSelectedField() {
		boolean returnValue = false;
		if (selectedFieldX >= 0 && selectedFieldX < maxX && selectedFieldY >= 0
				&& selectedFieldY < maxY && hasFocus()) {
			if (field[selectedFieldX][selectedFieldY].isSet()) {
				field[selectedFieldX][selectedFieldY].clear();
			} else {
				field[selectedFieldX][selectedFieldY].clearUserExclude();
			}
			returnValue = true;
		}

		return returnValue;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		this.focusChange(hasFocus);
	}

	/**
	 * Gaining focus keeps a valid column but moves to row 0 and selects that cell. Losing focus
	 * deselects the cell and repaints it.
	 */
	public void focusChange(boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			// The parameter shadows the hasFocus field, so this branch follows the value passed
			// in, not the field's previous state.
			if (selectedFieldX < 0 || selectedFieldX >= maxX) {
				selectedFieldX = 0;
			}
			selectedFieldY = 0;
			field[selectedFieldX][selectedFieldY].select();
			setNumberButtonGFX();
			selectedFieldIsClicked = false;
			if (GameConstants.gameStatus != GameConstants.IN_TUTORIAL) {
				this.application.setText(statusMessage,
						application.getRString(R.string.fillFields));
			}
			GraphicsConstants.paintRequestValid = true;
		}
		if (!hasFocus && selectedFieldX >= 0 && selectedFieldX < maxX
				&& selectedFieldY >= 0 && selectedFieldY < maxY) {
			if (selectedFieldIsClicked) {
				this.invalidateSelectedSurrounds();
			}
			field[selectedFieldX][selectedFieldY].deSelect();
			GraphicsConstants.paintRequestValid = true;
			invalidate();
		}
	}

	/**
	 * Writes an empty grid string so that restoreStateFromPreferences() later reports that nothing
	 * was saved.
	 */
	public void clearPreferencesState(SharedPreferences.Editor ePrefs) {
		ePrefs.putString("fields", "");
		ePrefs.putInt("setDifficulty", 0);
		ePrefs.putInt("realDifficulty", 0);
		ePrefs.putInt("fieldNumber", -1);
		ePrefs.putString("excludes", "");

	}

	/**
	 * Uses the same five keys as saveState(), so both stores hold the same layout.
	 */
	public void saveStateToPreferences(SharedPreferences.Editor ePrefs) {
		ePrefs.putString("fields", this.toString());
		ePrefs.putInt("setDifficulty", this.setDifficulty);
		ePrefs.putInt("realDifficulty", this.realDifficulty);
		ePrefs.putInt("fieldNumber", this.fieldNumber);
		ePrefs.putString("excludes", this.excludesToString());

	}

	/**
	 * Returns false when no grid string is stored or when parsing fails; a failed parse also
	 * resets the grid.
	 */
	public boolean restoreStateFromPreferences(SharedPreferences sPrefs) {
		boolean fieldOk = true;
		if (!"".equals(sPrefs.getString("fields", ""))) {
			// fromString() calls actionDifficulty() and so rebuilds the grid; the exclusions must
			// therefore be parsed after it, or the rebuild would wipe them.
			fieldOk = fieldOk && this.fromString(sPrefs.getString("fields", ""));
			// These reads overwrite the levels fromString() derived from the first character of
			// the grid string.
			this.setDifficulty = sPrefs.getInt("setDifficulty", 0);
			this.realDifficulty = sPrefs.getInt("realDifficulty", 0);
			this.fieldNumber = sPrefs.getInt("fieldNumber", 0);
			fieldOk = fieldOk
					&& this.excludesFromString(sPrefs.getString("excludes", ""));
			paintedType = -1;
			application.repaint();
			if (!fieldOk) {
				this.reset();
			}

		} else {
			fieldOk = false;
		}
		return fieldOk;
	}

	/**
	 * Bundle counterpart of saveStateToPreferences(), for saving instance state.
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();

		map.putString("fields", this.toString());
		map.putInt("setDifficulty", this.setDifficulty);
		map.putInt("realDifficulty", this.realDifficulty);
		map.putInt("fieldNumber", this.fieldNumber);
		map.putString("excludes", this.excludesToString());

		return map;
	}

	/**
	 * Unlike the preferences path, parse results are ignored here; a failing fromString() still
	 * leaves the grid reset.
	 */
	public void restoreState(Bundle map) {
		this.fromString(map.getString("fields"));
		this.setDifficulty = map.getInt("setDifficulty");
		this.realDifficulty = map.getInt("realDifficulty");
		this.fieldNumber = map.getInt("fieldNumber");
		this.excludesFromString(map.getString("excludes"));
		paintedType = -1;
		application.repaint();
	}

	/**
	 * One digit for realDifficulty, then one string per cell, walking x in the outer loop and y in
	 * the inner loop. fromString() expects one character per cell, so a 9×9 grid gives 1 + 81 = 82
	 * characters.
	 */
	public String toString() {
		String returnName = "";
		returnName = returnName + String.valueOf(this.realDifficulty);
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				returnName = returnName + field[i][k].toString();
			}
		}
		return returnName;
	}

	/**
	 * Concatenates each cell's exclusion string in the same x-then-y order, which
	 * excludesFromString() relies on when it reads the result back.
	 */
	public String excludesToString() {
		String returnName = "";
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				returnName = returnName + field[i][k].excludesToString();
			}
		}
		return returnName;
	}

	/**
	 * Per cell, reads either '+' (the cell has no exclusions, one character) or exactly
	 * getMaxValue() characters; for example, 9 characters on a 9×9 grid. It stops and returns
	 * false at the first shortfall, leaving the remaining cells untouched. A null string returns
	 * true with no change.
	 */
	public boolean excludesFromString(String file) {
		boolean returnVar = true;
		int posCounter = 0;
		if (file != null) {
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					if (returnVar == true) {
						if (posCounter >= file.length()) {
							returnVar = false;
						} else {
							if (file.charAt(posCounter) == '+') {
								field[i][k].clearUserExclude();
								posCounter++;
							} else {
								if (file.length() >= posCounter
										+ field[i][k].getMaxValue()) {
									String conversionName = file.substring(
											posCounter,
											posCounter
													+ field[i][k]
															.getMaxValue());
									field[i][k]
											.excludesFromString(conversionName);
									posCounter += field[i][k].getMaxValue();
								} else {
									returnVar = false;
								}
							}
						}
					}
				}
			}
		}
		return returnVar;
	}

	/**
	 * Accepts only a leading level digit 1–6 with the matching total length: 17 (1+16), 82 (1+81)
	 * or 257 (1+256). It then rebuilds the grid for that level and feeds one character to each
	 * cell.
	 */
	public boolean fromString(String file) {

		boolean returnVar = false;
		int digitalDifficulty = 0;
		String stringSubName;
		if (file.length() >= 17) {
			stringSubName = file.substring(0, 1);
			try {
				// A non-digit first character becomes 0, which fails the range test below.
				digitalDifficulty = Integer.valueOf(stringSubName);
			} catch (NumberFormatException e) {
				digitalDifficulty = 0;
			}
			if (digitalDifficulty >= 1
					&& digitalDifficulty <= 6
					&& ((digitalDifficulty == 1 && file.length() == 17)
							|| (digitalDifficulty >= 2
									&& digitalDifficulty <= 4 && file.length() == 82) || (digitalDifficulty >= 5
							&& digitalDifficulty <= 6 && file.length() == 257))) {
				this.setDifficulty = digitalDifficulty;
				actionDifficulty();
				returnVar = false;
				for (int i = 0; i < maxX; i++) {
					for (int k = 0; k < maxY; k++) {
						// Character index is i·maxX + 1 + k; for example, cell (2,3) on a 9×9 grid
						// reads position 2·9+1+3 = 22, matching toString()'s order.
						boolean returnVar1 = field[i][k].fromString(file
								.substring(i * maxX + 1 + k, i * maxX + 1 + k
										+ 1));
						// The result becomes true if at least one cell accepted its character.
						if (returnVar || returnVar1) {
							returnVar = true;
						}
						// Progress runs on a 0–10000 scale; for example, cell (4,5) on a 9×9 grid
						// gives (4·9+5)/81×10000 ≈ 5062.
						if (mDialog != null) {
							mDialog.setProgress(Math.round(1.0f * (i * maxY + k)
									/ (maxX * maxY) * 10000));
						}
					}
				}
			}
		}
		// Any rejection leaves a freshly reset grid rather than a half-parsed one.
		if (!returnVar) {
			this.reset();
		}
		return returnVar;
	}

	/**
	 * A non-temporary store pushes onto the stack at storedFields and refuses once
	 * MAX_STORED_FIELDS snapshots exist. A temporary store always overwrites the scratch slot and
	 * shows no message.
	 */
	public boolean storeField(boolean temporary) {
		boolean returnBoolean = true;
		if ((storedFields >= GameConstants.MAX_STORED_FIELDS) && !temporary) {
			returnBoolean = false;
			this.application.setText(statusMessage,
					application.getRString(R.string.storageFull));
		} else {
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					if (temporary) {
						storedField[GameConstants.MAX_STORED_FIELDS][i][k] = field[i][k].copy();
					} else {
						storedField[storedFields][i][k] = field[i][k].copy();
					}
				}
			}
			if (!temporary) {
				storedFields++;
				this.application.setText(statusMessage,
						application.getRString(R.string.fieldNumber)
								+ String.valueOf(storedFields)
								+ application.getRString(R.string.stored));
			}
		}

		return returnBoolean;
	}

	/**
	 * Pops the newest non-temporary snapshot, or copies back the scratch slot. It fails only when
	 * the stack is empty and temporary is false.
	 */
	public boolean restoreField(boolean temporary) {
		boolean returnBoolean = true;
		if ((storedFields <= 0) && !temporary) {
			returnBoolean = false;
			this.application.setText(statusMessage,
					application.getRString(R.string.noFieldStored));
		} else {
			// Snapshots come back last-in first-out; the scratch slot does not count. Clearing the
			// selection makes the next cursor action select afresh.
			if (!temporary) {
				storedFields--;
			}
			selectedFieldX = -1;
			selectedFieldY = -1;
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					if (temporary) {
						field[i][k].copy(storedField[GameConstants.MAX_STORED_FIELDS][i][k]);
					} else {
						field[i][k].copy(storedField[storedFields][i][k]);
					}
				}
			}
			if (!temporary) {
				// storedFields was already decremented, so adding 1 reports the same number the
				// store showed; for example, the first snapshot stored as "1" is restored as "1".
				this.application.setText(
						statusMessage,
						application.getRString(R.string.fieldNumber)
								+ String.valueOf(storedFields + 1)
								+ application.getRString(R.string.restored));
			}
		}
		return returnBoolean;
	}

	/**
	 * An out-of-range target returns false and keeps the current selection.
	 */
	public boolean selectField(int x, int y) {
		boolean returnVar;
		if (x >= 0 && x < maxX && y >= 0 && y < maxY) {

			if (selectedFieldX >= 0 && selectedFieldX < maxX
					&& selectedFieldY >= 0 && selectedFieldY < maxY) {
				field[selectedFieldX][selectedFieldY].deSelect();
			}
			selectedFieldX = x;
			selectedFieldY = y;
			field[selectedFieldX][selectedFieldY].select();
			setNumberButtonGFX();
			selectedFieldIsClicked = false;
			returnVar = true;
		} else {
			returnVar = false;
		}
		return returnVar;
	}

	/**
	 * Without a current selection it selects the target directly. Otherwise it turns the target
	 * into a delta so moveCursor() handles deselection, status text and repaint.
	 */
	public void moveCursorAbsolute(int x, int y) {
		int deltaX, deltaY;
		if (selectedFieldX < 0 || selectedFieldX >= maxX || selectedFieldY < 0
				|| selectedFieldY >= maxY) {
			if (x >= 0 && x < maxX && y >= 0 && y < maxY) {
				selectedFieldX = x;
				selectedFieldY = y;
				field[selectedFieldX][selectedFieldY].select();
				setNumberButtonGFX();
				selectedFieldIsClicked = false;
			}
		} else {
			if (x >= 0 && x < maxX && y >= 0 && y < maxY) {
				deltaX = x - selectedFieldX;
				deltaY = y - selectedFieldY;
				moveCursor(deltaX, deltaY);
			}
		}
	}

	/**
	 * Moves by a delta with wraparound, except that a move taking Y below 0 is refused and returns
	 * false. With no valid selection it starts at (0,0).
	 */
	public boolean moveCursor(int x, int y) {
		boolean returnVar;

		if (selectedFieldY + y < 0) {
			returnVar = false;
		} else {
			returnVar = true;
			if (selectedFieldX < 0 || selectedFieldX >= maxX || selectedFieldY < 0
					|| selectedFieldY >= maxY) {
				selectedFieldX = 0;
				selectedFieldY = 0;
			} else {
				if (selectedFieldIsClicked) {
					this.invalidateSelectedSurrounds();
				}

				field[selectedFieldX][selectedFieldY].deSelect();
				// Wrapping adds or subtracts the size once, so deltas must lie within ±maxX;
				// moveCursorAbsolute() passes differences of two in-range indices, which stay
				// inside that. For example, on a 9×9 grid, X = 8 plus 1 gives 9, which wraps to 0.
				selectedFieldX = selectedFieldX + x;
				selectedFieldY = selectedFieldY + y;
				if (selectedFieldX < 0) {
					selectedFieldX += maxX;
				} else if (selectedFieldX >= maxX) {
					selectedFieldX -= maxX;
				}
				if (selectedFieldY < 0) {
					selectedFieldY += maxY;
				} else if (selectedFieldY >= maxY) {
					selectedFieldY -= maxY;
				}

			}
			field[selectedFieldX][selectedFieldY].select();
			selectedFieldIsClicked = false;
			GraphicsConstants.paintRequestValid = true;
			// The hint shown depends on the new cell, checked in this order: preset, holding a
			// value, no marks yet, otherwise the generic prompt.
			if (GameConstants.gameStatus != GameConstants.IN_TUTORIAL) {
				if (field[selectedFieldX][selectedFieldY].isPreSet()) {
					this.application.setText(statusMessage,
							application.getRString(R.string.presetFieldsNoChange));
				} else if (field[selectedFieldX][selectedFieldY].isSet()) {
					this.application.setText(statusMessage,
							application.getRString(R.string.pressZero));
				} else if (!field[selectedFieldX][selectedFieldY]
						.anyUserExcludeSet()) {
					this.application.setText(statusMessage,
							application.getRString(R.string.clickToMark));
				} else {
					this.application.setText(statusMessage,
							application.getRString(R.string.fillFields));
				}
			}
			setNumberButtonGFX();
			application.repaint();
		}
		return returnVar;
	}

	/**
	 * Makes the view focusable only in game state, so keys reach it only while playing. It then
	 * redraws into the first buffer and shows the second.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {

		boolean changedField = false;
		super.onDraw(canvas);
		if (GameConstants.gameStatus == GameConstants.IN_GAME
				&& !isFocusable()) {
			this.setFocusable(true);
		}
		if (GameConstants.gameStatus != GameConstants.IN_GAME
				&& isFocusable()) {
			this.setFocusable(false);
		}
		if (GameConstants.gameStatus == GameConstants.IN_GAME
				&& !isFocusableInTouchMode()) {
			this.setFocusableInTouchMode(true);
		}
		if (GameConstants.gameStatus != GameConstants.IN_GAME
				&& isFocusableInTouchMode()) {
			this.setFocusableInTouchMode(false);
		}

		// A canvas size that differs from the buffers forces both bitmaps and canvases to be
		// recreated at the new size.
		if (bufferCanvas1 != null
				&& ((canvas.getWidth() != bufferCanvas1.getWidth()) || (canvas
						.getHeight() != bufferCanvas1.getHeight()))) {
			changedField = true;
			if (GameConstants.SHOW_LOG) {
				Log.i(GameConstants.LOG_NAME, "Has to resize the field");
			}
		}
		if (bufferBitmap1 == null || changedField) {
			bufferBitmap1 = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		if (bufferCanvas1 == null || changedField) {
			bufferCanvas1 = new Canvas(bufferBitmap1);
		}

		if (bufferBitmap2 == null || changedField) {
			bufferBitmap2 = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
		}
		if (bufferCanvas2 == null || changedField) {
			bufferCanvas2 = new Canvas(bufferBitmap2);
		}

		// Draw into the first buffer
		draw(bufferCanvas1, getWidth(), getHeight(), getPaddingLeft(),
				getPaddingTop());

		// Only a pending paint request copies the fresh frame into the shown buffer, so other
		// redraws re-show the previous frame unchanged.
		if (GraphicsConstants.paintRequestValid) {
			// Clear finalBuffer
			GraphicsConstants.paintRequestValid = false;

			// Erases to transparent first, so areas left clear in the new frame do not keep old
			// pixels.
			bufferBitmap2.eraseColor(Color.argb(0, 0, 0, 0));
			bufferCanvas2.drawBitmap(bufferBitmap1, 0, 0, GraphicsConstants.cPaint);
		}
		canvas.drawBitmap(bufferBitmap2, 0, 0, GraphicsConstants.cPaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (GameConstants.SHOW_LOG) {
			Log.i(GameConstants.LOG_NAME, "Size was changed");
		}
		// firstPaint makes the next draw() recompute the cell and button rectangles for the new
		// size.
		GraphicsConstants.paintRequestValid = true;
		firstPaint = true;
		invalidate();
	}

	public synchronized void clear(Canvas canvas, int width, int height,
			int xPadding, int yPadding) {
		canvas.save();
		// Really clear playfield
		canvas.clipRect(0, 0, width, height);
		// CLEAR mode sets every pixel to transparent whatever colour is passed.
		canvas.drawColor(getResources().getColor(R.color.empty_background),
				PorterDuff.Mode.CLEAR);
		canvas.restore();
	}

	/**
	 * Lays out the grid and buttons, publishes the geometry in GraphicsConstants for
	 * onTouchEvent(), and paints while holding this view's monitor.
	 */
	public void draw(Canvas canvas, int width, int height, int xPadding,
			int yPadding) {
		float divisor;
		double temporaryDouble;
		int fieldWidth, fieldHeight, smallestDimension, blockWith, blockHeight, localyPadding, localxPadding;
		synchronized (this) {
			// The longer side is split type : divisor between buttons and grid. Example for type
			// 2, portrait 480×800, with padding and inset 0: fieldHeight = floor(800/11·9) = 654.
			boolean isLandscape = (width >= height);

			// Calculate the size of each number field; the rest of the
			// longer side is left for the number buttons
			divisor = (type + 1) * (type + 1);
			if (isLandscape) {
				fieldWidth = (int) Math
						.floor(width / (type + divisor) * divisor)
						- GraphicsConstants.padding * 2;
				fieldHeight = height;
			} else {
				fieldWidth = width;
				fieldHeight = (int) Math
						.floor(height / (type + divisor) * divisor)
						- GraphicsConstants.padding * 2;
			}
			// The grid edge is rounded down to a multiple of divisor so each cell is a whole
			// number of pixels. In the example, width gives floor(476/9)·9 = 468 and height gives
			// floor(650/9)·9 = 648, so 468 wins, which is 52 px per cell.
			temporaryDouble = (fieldWidth - xPadding * 2 - 4) / divisor;
			smallestDimension = (int) (Math.floor(temporaryDouble) * divisor);
			temporaryDouble = (fieldHeight - yPadding * 2 - 4) / divisor;
			temporaryDouble = Math.floor(temporaryDouble) * divisor;
			if ((int) temporaryDouble < smallestDimension) {
				smallestDimension = (int) temporaryDouble;
			}
			// Centres the grid in its area; in the example, (480−468)/2 = 6 px left inset.
			localxPadding = ((fieldWidth - smallestDimension) / 2);
			localyPadding = ((fieldHeight - smallestDimension) / 2);

			blockHeight = smallestDimension;
			blockWith = smallestDimension;
			GraphicsConstants.blockWidth = blockWith;
			GraphicsConstants.blockHeight = blockHeight;
			GraphicsConstants.xOffset = localxPadding;
			GraphicsConstants.yOffset = localyPadding;

			GraphicsConstants.divisor = divisor;
			GraphicsConstants.isLandscape = isLandscape;

			// During generation, cells change without per-cell invalidation, so the whole canvas
			// is cleared each pass.
			if (GameConstants.gameStatus == GameConstants.IN_GENERATION
					|| firstPaint) {
				// Clear Background
				clear(canvas, width, height, localxPadding, localyPadding);
			}

			if (GameConstants.gameStatus == GameConstants.IN_GAME
					|| GameConstants.gameStatus == GameConstants.IN_INTRO
					|| GameConstants.gameStatus == GameConstants.IN_AFTERGAME
					|| GameConstants.gameStatus == GameConstants.IN_AFTERGAME2
					|| GameConstants.gameStatus == GameConstants.IN_TEST
					|| GameConstants.gameStatus == GameConstants.IN_SOLUTION_SEARCH
					|| GameConstants.gameStatus == GameConstants.IN_TUTORIAL) {
				// A grid of a new size leaves old graphics outside the new cells, so the canvas is
				// cleared once per type change.
				if (paintedType != type) {
					clear(canvas, width, height, localxPadding, localyPadding);
					paintedType = type;
				}

				if (firstPaint) {
					for (int i = 0; i < maxX; i++) {
						for (int k = 0; k < maxY; k++) {
							field[i][k].setDrawField(blockWith, blockHeight,
									localxPadding, localyPadding);
						}
					}

					// In landscape the buttons take the strip right of the grid; in portrait they
					// take the strip below it.
					if (isLandscape) {
						for (int i = 0; i < (type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS; i++) {
							numberButton[i].setDrawField(width - blockWith -2* localxPadding,
									blockHeight, blockWith + 2* localxPadding,
									localyPadding, isLandscape);
						}
					} else {
						for (int i = 0; i < (type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS; i++) {
							numberButton[i].setDrawField(blockWith, height
									- blockHeight - 2 * GraphicsConstants.padding
									- localyPadding, localxPadding, blockHeight
									+ localyPadding + GraphicsConstants.padding,
									isLandscape);
						}
					}
				}

				// Must run before the cell loop so the cells under the magnified view redraw this
				// pass.
				if (selectedFieldIsClicked) {
					invalidateSelectedSurrounds();
				}

				for (int i = 0; i < maxX; i++) {
					for (int k = 0; k < maxY; k++) {
						field[i][k].draw(canvas, maxX, maxY, firstPaint);
					}
				}
				for (int i = 0; i < (type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS; i++) {
					numberButton[i].draw(canvas, firstPaint);
				}

				// Block outlines and the magnified cell are drawn last so they stay on top of the
				// cells.
				this.paintRectangles(canvas, blockWith, blockHeight,
						localxPadding, localyPadding);

				if (selectedFieldIsClicked) {
					field[selectedFieldX][selectedFieldY]
							.magnifiedPaint(canvas);
				}
				// Only cleared in the drawing states above, so the layout is redone on the first
				// draw that actually paints the grid.
				firstPaint = false;
			}
		}
	}

	/**
	 * Invalidates a square of side 2·radius+1 around the selection, shifted to stay inside the
	 * grid. Example on 9×9 with the selection at (8,0): startX 7 becomes 6 and startY −1 becomes
	 * 0, so columns 6–8 and rows 0–2 are invalidated.
	 */
	private void invalidateSelectedSurrounds() {
		int radius;
		if (type == 3) {
			radius = 2;
		} else {
			radius = 1;
		}
		int outerStartX = selectedFieldX - radius;
		int outerStartY = selectedFieldY - radius;
		if (outerStartX < 0) {
			outerStartX = 0;
		} else if (outerStartX + radius * 2 > maxX - 1) {
			outerStartX = maxX - 1 - radius * 2;
		}
		if (outerStartY < 0) {
			outerStartY = 0;
		} else if (outerStartY + radius * 2 > maxY - 1) {
			outerStartY = maxY - 1 - radius * 2;
		}
		for (int i = outerStartX; i < outerStartX + 2 * radius + 1; i++) {
			for (int k = outerStartY; k < outerStartY + 2 * radius + 1; k++) {
				if (i >= 0 && i < maxX && k >= 0 && k < maxY) {
					field[i][k].invalidate();
				}
			}
		}
	}

	/**
	 * Rebuilds everything from type: selection, buttons, cells, snapshot slots and the constraint
	 * sets. All stored snapshots are dropped.
	 */
	public void reset() {
		selectedFieldX = -1;
		selectedFieldY = -1;
		selectedFieldIsClicked = false;
		inExcludeMode = false;
		firstPaint = true;
		numberButton = new NumberButton[(type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS];
		// Buttons 0 and 1 are the fixed extra buttons; the value buttons follow, labelled 1
		// upward.
		numberButton[0] = new NumberButton(type, 0, "P");
		numberButton[1] = new NumberButton(type, 1, "X");
		for (int i = GameConstants.ADDITIONAL_BUTTONS; i < (type + 1) * (type + 1) + GameConstants.ADDITIONAL_BUTTONS; i++) {
			numberButton[i] = new NumberButton(type, i, String.valueOf((i - GameConstants.ADDITIONAL_BUTTONS)
					+ 1));
		}
		maxX = (type + 1) * (type + 1);
		maxY = maxX;
		maxFieldValue = maxX;
		numberOfFields = maxX * maxY;
		// Rows plus columns plus blocks; for example, 9+9+9 = 27 sets on a 9×9 grid.
		numberOfSets = maxX + maxY + (type + 1) * (type + 1);
		// One list per possible recursion depth, since a search can fill at most numberOfFields
		// cells.
		setFieldList = new List[numberOfFields];
		for (int i = 0; i < numberOfFields; i++) {
			setFieldList[i] = new List();
		}
		storedFields = 0;
		// The slots are allocated with a fixed count of 11, and their last index is what the
		// scratch slot uses.
		storedField = new Field[11][maxX][maxY];
		field = new Field[maxX][maxY];
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				field[i][k] = new Field(i, k, maxFieldValue, type);
			}
		}

		// Sets are filled in a fixed order: rows (fixed y), then columns (fixed x), then blocks.
		// This puts the last block at numberOfSets − 1, which showConflict() treats as the final
		// check step.
		fieldSet = new FieldSet[numberOfSets];
		currentSet = 0;
		for (int i = 0; i < maxY; i++) {
			fieldSet[currentSet] = new FieldSet(maxFieldValue);
			for (int k = 0; k < maxX; k++) {
				fieldSet[currentSet].addField(field[k][i]);
			}
			currentSet++;
		}
		for (int i = 0; i < maxX; i++) {
			fieldSet[currentSet] = new FieldSet(maxFieldValue);
			for (int k = 0; k < maxY; k++) {
				fieldSet[currentSet].addField(field[i][k]);
			}
			currentSet++;
		}
		// Block (i,k) covers x from (type+1)·i and y from (type+1)·k; for example, block (1,2) on
		// a 9×9 grid spans x 3–5 and y 6–8.
		for (int i = 0; i < type + 1; i++) {
			for (int k = 0; k < type + 1; k++) {
				fieldSet[currentSet] = new FieldSet(maxFieldValue);
				for (int m = (type + 1) * i; m < (type + 1) * (i + 1); m++) {
					for (int n = (type + 1) * k; n < (type + 1) * (k + 1); n++) {
						fieldSet[currentSet].addField(field[m][n]);
					}
				}
				currentSet++;
			}
		}
		currentSet = -1;
	}

	/**
	 * Outlines each block with a 3 px black stroke. The block edge is blockWidth/(type+1) in
	 * integer pixels; for example, 468/3 = 156.
	 */
	public void paintRectangles(Canvas canvas, int blockWidth,
			int blockHeight, int xPadding, int yPadding) {
		GraphicsConstants.cPaint.setColor(Color.BLACK);
		GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
		GraphicsConstants.cPaint.setAlpha(255);
		GraphicsConstants.cPaint.setStrokeWidth(3);
		for (int i = 0; i <= type; i++) {
			for (int k = 0; k <= type; k++) {
				canvas.drawRect(xPadding + blockWidth / (type + 1) * i,
						yPadding + blockHeight / (type + 1) * k, xPadding
								+ (i + 1) * (blockWidth / (type + 1)), yPadding
								+ blockHeight / (type + 1) * (k + 1),
								GraphicsConstants.cPaint);
			}
		}
		// Leaves the shared paint in fill style at full opacity for the next user.
		GraphicsConstants.cPaint.setColor(Color.BLACK);
		GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
		GraphicsConstants.cPaint.setAlpha(208);

		GraphicsConstants.cPaint.setAlpha(255);

	}

	/**
	 * Runs a silent consistency pass over all sets, then removes the conflict marks that pass may
	 * leave, so calling it has no visible effect.
	 */
	public boolean isSolved() {
		boolean returnValue = true;
		returnValue = consistencyCheck(false);
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				field[i][k].clearConflict();
			}
		}
		return returnValue;
	}

	/**
	 * Stops at the first cell that reports it cannot be filled.
	 */
	public boolean solutionIsPossible() {
		boolean possible = true;
		int x = 0, y = 0;
		while (x < maxX && possible) {
			y = 0;
			while (y < maxY && possible) {
				possible = field[x][y].isPossible();
				y++;
			}
			x++;
		}
		return possible;
	}

	/**
	 * True only when every cell holds a value; stops at the first empty one.
	 */
	public boolean isFilled() {
		boolean filled = true;
		int x = 0, y = 0;
		while (x < maxX && filled) {
			y = 0;
			while (y < maxY && filled) {
				filled = field[x][y].isSet();
				y++;
			}
			x++;
		}
		return filled;
	}

	/**
	 * Called from the worker thread during a step-by-step check, hence postInvalidate() rather
	 * than invalidate().
	 */
	public synchronized void showConflict(boolean value, int hilightedSet,
			boolean isConsistent) {
		if (value) {
			this.application.setText(statusMessage,
					application.getRString(R.string.conflictMarked));
			GraphicsConstants.conflictSound.play();
		} else {
			this.application.setText(statusMessage,
					application.getRString(R.string.solutionHangOn));
			// The completion sound plays only at the last set, and only when no earlier set
			// failed.
			if (hilightedSet == (numberOfSets - 1) && isConsistent) {
				GraphicsConstants.testCompleteSound.play();
			} else {
				GraphicsConstants.testSound.play();
			}
		}
		fieldSet[hilightedSet].highlight();
		GraphicsConstants.paintRequestValid = true;
		this.postInvalidate();
	}

	/**
	 * Checks every set and returns true if all are consistent. In step mode each set is
	 * highlighted for 200 ms, plus 800 ms more on a conflict; for example, a consistent 9×9 grid
	 * takes about 27 × 0.2 s = 5.4 s.
	 */
	public boolean consistencyCheck(boolean showSolutionStepByStep) {
		boolean isConsistent = true;
		boolean setIsConsistent = true;

		for (int i = 0; i < numberOfSets && !emergencyBreak; i++) {
			setIsConsistent = fieldSet[i].isConsistent();
			if (!setIsConsistent) {
				isConsistent = false;
			}
			if (showSolutionStepByStep && !emergencyBreak) {
				showConflict(!setIsConsistent, i, isConsistent);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				try {
					if (!emergencyBreak && !setIsConsistent) {
						Thread.sleep(800);
					}
				} catch (InterruptedException e) {
				}

				// Each set's highlight and conflict marks are removed before the next set is
				// shown.
				fieldSet[i].downlight();
				fieldSet[i].clearConflict();
			}
		}
		// An interrupted check never reports success.
		if (emergencyBreak) {
			isConsistent = false;
		}
		return isConsistent;
	}

	/**
	 * Recursively removes givens from a fully preset grid in shuffled order. Depth d means d cells
	 * are removed. Once a depth beyond the target passes the check, it returns true, so target + 1
	 * cells end up removed. A failed branch puts the cell back.
	 */
	public boolean removeValues(int currentNumberOfSet, int targetNumberOfSet,
			List fieldListToBeKilled, int fieldListToBeKilledPositionToStart) {
		boolean newTreeSucceeded = false, removeValuesTimeout;
		int removeValuesTimeoutvalue = 0;

		// Calculate timeout for remove values
		if (realDifficulty == 1)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_1;
		else if (realDifficulty == 2)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_2_EASY;
		else if (realDifficulty == 3)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_2;
		else if (realDifficulty == 4)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_2_HARD;
		else if (realDifficulty == 5)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_3_EASY;
		else if (realDifficulty == 6)
			removeValuesTimeoutvalue = GameConstants.FIELD_REMOVE_LEVEL_3;
		// The budget is counted across the whole recursion through removeValuesIterationCounter,
		// which generatePlayableField() zeroes before each attempt.
		removeValuesTimeoutvalue *= 3; // three times as long as normal field
										// is ok for the timeout!
		removeValuesTimeout = !(removeValuesIterationCounter <= removeValuesTimeoutvalue);
		if (!removeValuesTimeout && !emergencyBreak) {
			removeValuesIterationCounter++;
			int x = 0, y = 0;
			boolean fieldFound;
			this.application.setText(statusMessage,
					application.getRString(R.string.clearingFields)
							+ String.valueOf(currentNumberOfSet - 1) + "/"
							+ String.valueOf(targetNumberOfSet));
			// Progress runs from 5000 toward 10000 as depth approaches the target.
			iterationCounter = 0;
			mDialog.setProgress(5000 * (currentNumberOfSet - 1)
					/ targetNumberOfSet + 5000);

			// Check for solution
			if (easySolve) {
				// Requires that the propagation already run by the caller's solve() fills the grid
				// consistently.
				newTreeSucceeded = isSolved();
			} else {
				if (currentNumberOfSet > targetNumberOfSet) {
					// Past the target, the grid must not be solved by propagation alone, yet must
					// have exactly one solution; numberOfSolutions() returning −1 (cap reached) or
					// 2 or more fails.
					newTreeSucceeded = !isSolved() && numberOfSolutions(0) == 1;
				} else {
					if (numberOfSolutions(0) == 1) {
						newTreeSucceeded = true;
					} else {
						newTreeSucceeded = false;
					}

				}
			}

			// Still solvable: try to remove one more field
			if (newTreeSucceeded
					&& currentNumberOfSet <= targetNumberOfSet) {
				// Keeps trying further cells from the list until one removal leads to a successful
				// subtree or the list runs out.
				newTreeSucceeded = false;
				fieldFound = false;
				while (newTreeSucceeded == false
						&& fieldListToBeKilledPositionToStart < numberOfFields
						&& !emergencyBreak && !removeValuesTimeout) {

					// Cleanup
					for (int i = 0; i < maxX; i++) {
						for (int k = 0; k < maxY; k++) {
							// Each attempt starts from the cells' reset state, so values derived
							// by the previous attempt's solve() do not carry over.
							field[i][k].reset();
						}
					}

					// Fetch next field to be deleted
					fieldFound = false;
					while (!fieldFound
							&& fieldListToBeKilledPositionToStart < numberOfFields) {
						x = fieldListToBeKilled.elements[fieldListToBeKilledPositionToStart]
								.getX();
						y = fieldListToBeKilled.elements[fieldListToBeKilledPositionToStart]
								.getY();
						// Only cells that still hold a value can be removed; the list position
						// advances past each one examined.
						fieldFound = field[x][y].isSet();
						fieldListToBeKilledPositionToStart++;
					}

					// No further field left in the list
					if (!fieldFound) {
						newTreeSucceeded = false;
					} else {
						int temporaryValue = field[x][y].getContent();
						// The value is kept so a failed subtree can restore the cell as a given.
						field[x][y].wipe();
						// Actions for other levels with the new field
						if (!veryEasySolve && !easySolve) {
							// Analysis level 1 adds sole-survivor hints; level 0 runs only the
							// basic set hints.
							solve(true, 0, 1);
						} else {
							solve(true, 0, 0);
						}
						newTreeSucceeded = removeValues(
								currentNumberOfSet + 1, targetNumberOfSet,
								fieldListToBeKilled,
								fieldListToBeKilledPositionToStart);
						if (!newTreeSucceeded) {
							field[x][y].preset(temporaryValue);
						}
					}

					// Re-evaluated after each attempt because the recursion has advanced the
					// shared counter.
					removeValuesTimeout = !(removeValuesIterationCounter <= removeValuesTimeoutvalue);
				}
			}
		} else {
			// Emergency break or timeout
			newTreeSucceeded = false;
		}
		return newTreeSucceeded;
	}

	/**
	 * Training and free play are generated; otherwise a built-in level string is loaded through
	 * fromString(), which also validates its length and level.
	 */
	public boolean loadLevel() {
		if (realDifficulty == 1 || (realDifficulty>=2 && this.fieldNumber==-1)) {
			return generatePlayableField();
		} else {
			this.wipe();
			return (this.fromString(Level.getLevel(realDifficulty, fieldNumber)));
		}
	}

	/**
	 * Repeats until a complete solution is produced, presets that solution as givens, then runs
	 * removal attempts with a fresh shuffled order until one succeeds.
	 */
	public boolean generatePlayableField() {
		GraphicsConstants.stopSounds();
		boolean solutionFound = false;
		while (!solutionFound && !emergencyBreak) {
			mDialog.setProgress(100);
			generateSolveableField();
			mDialog.setProgress(4800);
			if (!emergencyBreak) {
				for (int i = 0; i < maxX; i++) {
					for (int k = 0; k < maxY; k++) {
						field[i][k].reset();
					}
				}
				// Refreshes hints without placing values, so showOneSolution() starts from current
				// candidates.
				solve(false, 0, 1);
				iterationCounter = 0;
				solutionFound = this.showOneSolution(0, false);
				if (solutionFound == false) {
					this.application.setText(statusMessage,
							application.getRString(R.string.generationFailed));
				}
			}
		}

		if (solutionFound && !emergencyBreak) {
			boolean fieldsRemoved = false;
			mDialog.setProgress(5000);
			// Preset fields
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					// Every cell becomes a given holding its solved value; removeValues() then
					// takes givens away.
					field[i][k].preset(field[i][k].getContent());
				}
			}

			// Remove fields
			while (fieldsRemoved == false && !emergencyBreak) {
				List fieldListToBeKilled = new List();
				for (int i = 0; i < maxX; i++) {
					for (int k = 0; k < maxY; k++) {
						fieldListToBeKilled.addCoordinates(i, k);
					}
				}
				fieldListToBeKilled.shuffleList();
				// Each removal attempt gets the full iteration budget again.
				this.removeValuesIterationCounter = 0;
				// remove x number of sets
				if (realDifficulty == 1) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_1, fieldListToBeKilled, 0);
				} else if (realDifficulty == 2) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_2_EASY, fieldListToBeKilled, 0);
				} else if (realDifficulty == 3) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_2, fieldListToBeKilled, 0);
				} else if (realDifficulty == 4) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_2_HARD, fieldListToBeKilled, 0);
				} else if (realDifficulty == 5) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_3_EASY, fieldListToBeKilled, 0);
				} else if (realDifficulty == 6) {
					fieldsRemoved = this.removeValues(0, GameConstants.FIELD_REMOVE_LEVEL_3, fieldListToBeKilled, 0);
				}

			}
			// Reset after removal so the play starts without leftover solver state.
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					field[i][k].reset();
				}
			}
		}

		GraphicsConstants.stopSounds();
		return solutionFound;
	}

	/**
	 * Up to MAX_GENERATION_ATTEMPTS tries. Each try wipes the grid, seeds a count of random cells
	 * that depends on type, then completes the grid by backtracking. All cells are preset
	 * afterwards, even if every try failed.
	 */
	public boolean generateSolveableField() {
		int generateFieldCounter = 0;
		int targetField = 1;
		boolean solutionFound = false;
		while (generateFieldCounter < GameConstants.MAX_GENERATION_ATTEMPTS && solutionFound == false && !emergencyBreak) {
			if (type == 1) {
				targetField = GameConstants.FIELD_SEED_LEVEL_1;
			} else if (type == 2) {
				targetField = GameConstants.FIELD_SEED_LEVEL_2;
			} else if (type == 3) {
				targetField = GameConstants.FIELD_SEED_LEVEL_3;
			}
			// Wipe all fields
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					field[i][k].wipe();
				}
			}
			List fieldListToBeHilled = new List();
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					fieldListToBeHilled.addCoordinates(i, k);
				}
			}
			// The shuffle decides which cells generateField() seeds first.
			fieldListToBeHilled.shuffleList();
			this.application.setText(statusMessage,
					application.getRString(R.string.generatingFieldTry)
							+ String.valueOf(++generateFieldCounter));
			iterationCounter = 0;
			if ((generateField(targetField, 0, fieldListToBeHilled))) {
				iterationCounter = 0;
				solutionFound = this.showOneSolution(0, false);
			}
		}
		// Preset fields
		for (int i = 0; i < maxX; i++) {
			for (int k = 0; k < maxY; k++) {
				field[i][k].preset(field[i][k].getContent());
			}
		}
		return solutionFound;
	}

	/**
	 * Fills cells in shuffled order, trying each non-excluded value and propagating with solve().
	 * It recurses until targetNumberOfFields cells were placed at the search level, the grid is
	 * solved, or the cap or emergencyBreak ends it.
	 */
	private boolean generateField(int targetNumberOfFields,
			int currentNumberOfFields, List fieldListToBeHilled) {
		// Initialize
		boolean newTreeSucceeded = false;
		// Check timeout
		float timeOutCounter = 1.0f * currentNumberOfFields
				/ (3 * ((type + 1.0f) * (type + 1.0f)));
		// Depth is measured against 3 × cells per side; for example, depth 13 on a 9×9 grid gives
		// 13/27 ≈ 0.48, so progress ≈ 200 + 4600 × 0.48 ≈ 2415.
		if (timeOutCounter > 1) {
			timeOutCounter = 1;
		}
		mDialog.setProgress((int) (200 + 4600 * timeOutCounter));
		iterationCounter++;

		// At the cap or the target, success depends only on whether every cell can still be
		// filled.
		if (iterationCounter > GameConstants.MAX_GENERATE_ITERATIONS || emergencyBreak
				|| currentNumberOfFields == targetNumberOfFields) {
			if (this.solutionIsPossible()) {
				newTreeSucceeded = true;
			}
		} else {
			// Solve with current configuration of fields
			solve(false, currentNumberOfFields, 1);
			if (!this.solutionIsPossible()) {
				// False is default value
			} else if (isSolved()) {
				newTreeSucceeded = true;
			} else {
				int currentFieldToBeHilled = 0;
				// Finds the first cell in shuffled order that does not yet hold a value.
				while (field[fieldListToBeHilled.elements[currentFieldToBeHilled]
						.getX()][fieldListToBeHilled.elements[currentFieldToBeHilled]
						.getY()].isSet()) {
					currentFieldToBeHilled++;
				}
				int xx = fieldListToBeHilled.elements[currentFieldToBeHilled]
						.getX();
				int yy = fieldListToBeHilled.elements[currentFieldToBeHilled]
						.getY();

				for (int k = 0; k < maxFieldValue && newTreeSucceeded == false
						&& !emergencyBreak && iterationCounter <= GameConstants.MAX_GENERATE_ITERATIONS; k++) {

					// Values are skipped when marked by isUserExcluded; solve() clears these marks
					// and then runs the set hints, so they act as candidate eliminations during
					// the search.
					if (!field[xx][yy].isUserExcluded(k)) {
						// try value k on the field
						field[xx][yy].fill(k);
						// Solve the new sudoku
						solve(true, currentNumberOfFields, 1);
						newTreeSucceeded = generateField(targetNumberOfFields,
								currentNumberOfFields + 1, fieldListToBeHilled);
						if (!newTreeSucceeded) {
							field[xx][yy].clear();
							// Clears the cells solve(true, …) recorded at this depth, undoing its
							// propagation before the next value is tried.
							for (int i = 0; i < setFieldList[currentNumberOfFields].getNumberOfElements(); i++) {
								field[setFieldList[currentNumberOfFields].elements[i]
										.getX()][setFieldList[currentNumberOfFields].elements[i]
										.getY()].clear();
							}
							// Drop the subtree: clear the fields set on this
							// level and solve again
							solve(false, currentNumberOfFields, 1);
						}
					}
				}
			}
		}
		return newTreeSucceeded;
	}

	/**
	 * Completes the grid by depth-first search: take the first empty cell in x-then-y order, try
	 * each candidate, propagate, recurse, undo on failure. With forwardToGraphicsThread each
	 * placement is shown with a 50 ms pause.
	 */
	public boolean showOneSolution(int currentNumberOfFields,
			boolean forwardToGraphicsThread) {
		int xx = -1, yy = -1;
		boolean newTreeSucceeded = false;

		// As long as the generation stays alive
		if (!(iterationCounter > GameConstants.MAX_ITERATIONS && !ownField) && !emergencyBreak) {

			// ////////////////////////////////////////////////////////
			// 1. Check for actual solved and possible states
			// ////////////////////////////////////////////////////////
			if (isSolved()) {
				// A consistent grid here counts as solved without further guessing.
				newTreeSucceeded = true;
			} else {
				if (!this.solutionIsPossible()) {
					// False is default value
				} else {
					// fetch first space
					for (int i = 0; i < maxX && xx == -1; i++) {
						for (int k = 0; k < maxY && yy == -1; k++) {
							if (!field[i][k].isSet()) {
								xx = i;
								yy = k;
							}
						}
					}
					// If every cell holds a value but isSolved() was false, no cell is found and
					// the branch fails.
					if (xx > -1) {
						for (int k = 0; k < maxFieldValue
								&& newTreeSucceeded == false && !emergencyBreak; k++) {
							if (!field[xx][yy].isUserExcluded(k)) {
								// try value k on the field
								field[xx][yy].fill(k);
								// Solve the new sudoku
								solve(true, currentNumberOfFields, 1);

								// Update the assistant
								if (forwardToGraphicsThread && !emergencyBreak) {
									GraphicsConstants.paintRequestValid = true;
									this.postInvalidate();
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
									}
								}

								// recursive call = depth first search
								setFieldList[currentNumberOfFields]
										.addCoordinates(xx, yy);
								// Each guess counts toward MAX_ITERATIONS unless ownField is set.
								iterationCounter++;
								// Coordinates are added after solve() cleared and refilled this
								// depth's list, so undoing also clears the guessed cell itself.
								newTreeSucceeded = showOneSolution(
										currentNumberOfFields + 1,
										forwardToGraphicsThread);

								if (!newTreeSucceeded) {
									// Drop the fields set on this level
									for (int i = 0; i < setFieldList[currentNumberOfFields]
											.getNumberOfElements(); i++) {
										field[setFieldList[currentNumberOfFields].elements[i]
												.getX()][setFieldList[currentNumberOfFields].elements[i]
												.getY()].clear();
									}
								}
								// Re-running the hints restores the candidate marks for the next
								// value, whether or not the branch succeeded.
								solve(false, currentNumberOfFields, 1);
							}
						}
					}
				}
			}
		}
		return newTreeSucceeded;
	}

	/**
	 * Counts solutions by the same search as showOneSolution() but explores every branch and
	 * undoes each one. It returns −1 once the iteration cap is exceeded, and removeValues()
	 * accepts only a result of exactly 1.
	 */
	public long numberOfSolutions(int currentNumberOfFields) {
		int xx = -1, yy = -1;
		boolean continueCondition = true;
		long newTreeSucceeded = 0;
		if (iterationCounter > GameConstants.MAX_ITERATIONS) {
			continueCondition = false;
			newTreeSucceeded = -1;
		}
		if (continueCondition) {
			if (isSolved()) {
				// Counts the current grid as one solution and stops this branch.
				newTreeSucceeded = +1;
			} else {
				if (!this.solutionIsPossible()) {
					// False is default value
				} else {
					// fetch first space
					for (int i = 0; i < maxX && xx == -1; i++) {
						for (int k = 0; k < maxY && yy == -1; k++) {
							if (!field[i][k].isSet()) {
								xx = i;
								yy = k;
							}
						}
					}
					if (xx > -1) {
						for (int k = 0; k < maxFieldValue; k++) {
							if (!field[xx][yy].isUserExcluded(k)) {
								field[xx][yy].fill(k);
								solve(true, currentNumberOfFields, 1);
								// recursive call = depth first search
								setFieldList[currentNumberOfFields]
										.addCoordinates(xx, yy);
								iterationCounter++;
								long subSolutions = numberOfSolutions(currentNumberOfFields + 1);
								// A −1 from below marks the count as unreliable.
								if (subSolutions == -1) {
									newTreeSucceeded = -1;
								} else {
									newTreeSucceeded += subSolutions;
								}
								// Undo always runs here, even after success, so the grid returns
								// to this depth's state for the next candidate and for the caller.
								for (int i = 0; i < setFieldList[currentNumberOfFields]
										.getNumberOfElements(); i++) {
									field[setFieldList[currentNumberOfFields].elements[i]
											.getX()][setFieldList[currentNumberOfFields].elements[i]
											.getY()].clear();
								}
								solve(false, currentNumberOfFields, 1);
							}
						}
					}
				}
			}
		}
		return newTreeSucceeded;
	}

	/**
	 * Propagates constraints: each pass clears all marks, runs the set hints, then sole-survivor
	 * (level 1) or tuple (level 2 or more) hints. With setPossible it places the first cell that
	 * can be decided, records it at this depth, and repeats, so hints are rebuilt after every
	 * placement.
	 */
	public void solve(boolean setPossible, int currentNumberOfFields,
			int analyzeNumberOfSets) {
		boolean moreFieldsCouldBeSet = true;
		// Starting the depth's list empty lets callers undo exactly what this call placed.
		setFieldList[currentNumberOfFields].clearList();

		while (moreFieldsCouldBeSet && !emergencyBreak) {
			for (int i = 0; i < maxX; i++) {
				for (int k = 0; k < maxY; k++) {
					field[i][k].clearUserExclude();
				}
			}
			for (int i = 0; i < numberOfSets; i++) {
				fieldSet[i].hint();
			}
			if (analyzeNumberOfSets == 1 && !emergencyBreak) {
				for (int i = 0; i < numberOfSets; i++) {
					fieldSet[i].soleSurvivorHint();
				}
			} else if (analyzeNumberOfSets > 1 && !emergencyBreak) {
				for (int i = 0; i < numberOfSets; i++) {
					fieldSet[i].tupelSurvivorHint(analyzeNumberOfSets);
				}
			}

			// if setPossible, set the first field that has only one value
			// left and repeat
			if (setPossible && !emergencyBreak) {
				int k = 0, i = 0;
				// Stops as soon as a pass places nothing.
				moreFieldsCouldBeSet = false;
				while (k < maxX && !moreFieldsCouldBeSet) {
					i = 0;
					while (i < maxY && !moreFieldsCouldBeSet) {
						if (field[k][i].setIfPossible()) {
							moreFieldsCouldBeSet = true;
							setFieldList[currentNumberOfFields].addCoordinates(
									k, i);
						}
						i++;
					}
					k++;
				}
			} else {
				moreFieldsCouldBeSet = false;
			}
		}
	}

	/**
	 * Returning false lets key events fall through to onKeyDown().
	 */
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}

	/**
	 * Converts a key to a 0-based value; for example, KEYCODE_A gives 9, the tenth symbol on a
	 * 16×16 grid. Unlisted keys also give 0, so callers check isValidNumberKey() first.
	 */
	public int translateNumberKey(int keyCode) {
		int translatedNumber = 0;

		switch (keyCode) {
			case KeyEvent.KEYCODE_1:
				translatedNumber = 0;
				break;
			case KeyEvent.KEYCODE_2:
				translatedNumber = 1;
				break;
			case KeyEvent.KEYCODE_3:
				translatedNumber = 2;
				break;
			case KeyEvent.KEYCODE_4:
				translatedNumber = 3;
				break;
			case KeyEvent.KEYCODE_5:
				translatedNumber = 4;
				break;
			case KeyEvent.KEYCODE_6:
				translatedNumber = 5;
				break;
			case KeyEvent.KEYCODE_7:
				translatedNumber = 6;
				break;
			case KeyEvent.KEYCODE_8:
				translatedNumber = 7;
				break;
			case KeyEvent.KEYCODE_9:
				translatedNumber = 8;
				break;
			case KeyEvent.KEYCODE_A:
				translatedNumber = 9;
				break;
			case KeyEvent.KEYCODE_B:
				translatedNumber = 10;
				break;
			case KeyEvent.KEYCODE_C:
				translatedNumber = 11;
				break;
			case KeyEvent.KEYCODE_D:
				translatedNumber = 12;
				break;
			case KeyEvent.KEYCODE_E:
				translatedNumber = 13;
				break;
			case KeyEvent.KEYCODE_F:
				translatedNumber = 14;
				break;
			case KeyEvent.KEYCODE_G:
				translatedNumber = 15;
				break;
		}
		return translatedNumber;
	}
}
