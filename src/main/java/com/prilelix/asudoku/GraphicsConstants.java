/*
 * Shares drawing and sound state across the app through static fields: fonts, density-scaled
 * paddings, one reusable Paint and six Sound handles. init creates the Paint, loads the sounds and
 * scales sizes, so it has to run before code that draws with cPaint, such as NumberButton.
 * stopSounds and releaseSounds skip handles that are still null, so they can run before
 * initSounds.
 */
package com.prilelix.asudoku;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.prilelix.framework.Sound;

public class GraphicsConstants 
{
  final public static Typeface FONT_SMALLMONO = Typeface.create("Courier", Typeface.NORMAL);
  final public static Typeface FONT_MONO_BOLD = Typeface.create("Courier", Typeface.BOLD);
	final public static Typeface FONT_SPACEFONT = Typeface.create("Arial", Typeface.NORMAL);
	public static int xOffset;
	public static int yOffset;
	public static int blockWidth;
	public static int blockHeight;
	public static int FONT_BIGMONOBOLD_SIZE = 16;

	public static int padding = 4;
	public static int small_padding = 2;

	public static Sound conflictSound;
	public static Sound testSound;
	public static Sound clickSound;
	public static Sound setSound;
	public static Sound testCompleteSound;
	public static Sound wonSound;

	public static boolean playSound;
	public static boolean isLandscape;
	
	final public static int BASECOLOR = 0;	
	final public static int HIGHLIGHTCOLOR = 1;	
	final public static int CHECKCOLOR = 2;
	
	public static boolean paintRequestValid;
	
	/**
	 * One Paint reused by drawing code such as NumberButton, which changes its style, color and
	 * alpha on each draw and sets alpha back to 255 afterwards.
	 */
	public static Paint cPaint;	
	
	public static float divisor;
	
	public static void stopSounds()
	{
		if (conflictSound != null)
		{
			conflictSound.stop();
		}
		if (testSound != null)
		{
			testSound.stop();
		}
		if (clickSound != null)
		{
			clickSound.stop();
		}
		if (setSound != null)
		{
			setSound.stop();
		}
		if (testCompleteSound != null)
		{
			testCompleteSound.stop();
		}
		if (wonSound != null)
		{
			wonSound.stop();
		}
	}
	
	public static void releaseSounds()
	{
		if (conflictSound != null)
		{
			conflictSound.release();
		}
		if (testSound != null)
		{
			testSound.release();
		}
		if (clickSound != null)
		{
			clickSound.release();
		}
		if (setSound != null)
		{
			setSound.release();
		}
		if (testCompleteSound != null)
		{
			testCompleteSound.release();
		}
		if (wonSound != null)
		{
			wonSound.release();
		}
	}
	
	public static void initSounds(Context context)
	{
		conflictSound = new Sound(context, R.raw.conflict, false);
		testSound = new Sound(context, R.raw.test, false);
		clickSound = new Sound(context, R.raw.click, false);
		setSound = new Sound(context, R.raw.set, false);
		testCompleteSound = new Sound(context, R.raw.testcomplete, false);
		wonSound = new Sound(context, R.raw.won, false);
	}
	
	public static void init(Context context, int actualBoardSize)
	{
		playSound = true;
		
		initSounds(context);
		
		cPaint = new Paint();
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts density-independent pixels to pixels, rounding to nearest: at density 2.0,
		// 4*2+0.5 = 8.5 truncates to 8.
		padding = (int) (4 * scale + 0.5f);
		small_padding = (int) (2 * scale + 0.5f);

		// actualBoardSize / 25 is integer division before Math.round, so 640 gives 25, not 26.
		FONT_BIGMONOBOLD_SIZE = Math.round(actualBoardSize / 25);		
		
	}

}
