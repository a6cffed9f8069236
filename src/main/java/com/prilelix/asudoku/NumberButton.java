/*
 * Draws one on-screen input button and maps it to a key code. setDrawField turns the button's type
 * and position into a pixel rectangle, wasHit tests touches against it, and draw paints it with
 * the shared GraphicsConstants Paint. The wasChanged flag, set by selection changes and reset,
 * lets draw skip repainting unless forced. Until setDrawField runs, the rectangle is zero-sized at
 * the origin.
 */
package com.prilelix.asudoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.KeyEvent;

public class NumberButton 
{
	private boolean isSelected = false;
	private boolean wasChanged = true;

	private int type;
	private int position;
	private String text;

	private int startX, startY;
	private int sizeX, sizeY;
	/**
	 * The button's grid cell, -1 until setDrawField places it.
	 */
	private int xCoordinate, yCoordinate;
	
	public void setSelected(boolean selected)
	{
		isSelected = selected;
		wasChanged = true;
	}
	
	public void toggleSelect()
	{
		isSelected = !isSelected;
		wasChanged = true;
	}
	
	/**
	 * Compares the shown text, so "10" to "16" arrive here as "A" to "G" after the constructor's
	 * mapping; text matching nothing listed yields KEYCODE_UNKNOWN.
	 */
	public int getKeyCode()
	{
		if (text.equals("*"))
		{
			return KeyEvent.KEYCODE_STAR;
		}
		else
			if (text.equals("P"))
			{
				return KeyEvent.KEYCODE_P;
			}
			else
				if (text.equals("X"))
				{
					return KeyEvent.KEYCODE_X;
				}
				else
					if (text.equals("E"))
					{
						return KeyEvent.KEYCODE_E;
					}
					else
						if (text.equals("1"))
						{
							return KeyEvent.KEYCODE_1;
						}
						else
							if (text.equals("2"))
							{
								return KeyEvent.KEYCODE_2;
							}
							else
								if (text.equals("3"))
								{
									return KeyEvent.KEYCODE_3;
								}
								else
									if (text.equals("4"))
									{
										return KeyEvent.KEYCODE_4;
									}
									else
										if (text.equals("5"))
										{
											return KeyEvent.KEYCODE_5;
										}
										else
											if (text.equals("6"))
											{
												return KeyEvent.KEYCODE_6;
											}
											else
												if (text.equals("7"))
												{
													return KeyEvent.KEYCODE_7;
												}
												else
													if (text.equals("8"))
													{
														return KeyEvent.KEYCODE_8;
													}
													else
														if (text.equals("9"))
														{
															return KeyEvent.KEYCODE_9;
														}
														else
														{
				if (text.equals("A"))
				{
					return KeyEvent.KEYCODE_A;
				}
				else
					if (text.equals("B"))
					{
						return KeyEvent.KEYCODE_B;
					}
					else
						if (text.equals("C"))
						{
							return KeyEvent.KEYCODE_C;
						}
						else
							if (text.equals("D"))
							{
								return KeyEvent.KEYCODE_D;
							}
							else
								if (text.equals("E"))
								{
									return KeyEvent.KEYCODE_E;
								}
								else
									if (text.equals("F"))
									{
										return KeyEvent.KEYCODE_F;
									}
									else
										if (text.equals("G"))
										{
											return KeyEvent.KEYCODE_G;
										}
										else
										{
											return KeyEvent.KEYCODE_UNKNOWN;
										}
														}
	}
	
	/**
	 * Rows in the two-column landscape layout: 3 for type 1, 6 for type 2, and 9 for type 3 or any
	 * other value.
	 */
	public int getButtonsInColumn()
	{
		if (type == 1)
		{
			return 3;
		}
		else
			if (type == 2)
			{
				return 6;
			}
			else
				if (type == 3)
				{
					return 9;
				}
				else
				{
					return 9;
				}
	}
	
	/**
	 * Cells per row in the two-row portrait layout: 6 for types 1 and 2, 9 otherwise.
	 */
	public int getButtonsInRow()
	{
		if (type == 1)
		{
			return 6;
		}
		else
			if (type == 2)
			{
				return 6;
			}
			else
				if (type == 3)
				{
					return 9;
				}
				else
				{
					return 9;
				}
	}

	
	public boolean wasHit(int x, int y)
	{
		// Left and top edges are excluded and right and bottom edges included, so x equal to
		// startX misses while x equal to startX+sizeX hits.
		if ((x > startX) && (x <= startX+sizeX) && (y > startY) && (y <= startY+sizeY))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setDrawField(int width, int height, int offsetX, int offsetY, boolean landScapeLayout)
	{
		int actualHeight = height;
		int actualYOffset = 0;

		// On tall portrait screens the height is capped at 1.5 times the width and centered. Width
		// 400, height 800: 800 > 600, so actualHeight is 600 and actualYOffset 100. Only the type
		// 1 layout applies actualYOffset.
		if ((height > 1.5 * width) && (!landScapeLayout))
		{
			actualHeight = (int) Math.floor(width*1.5f);
			actualYOffset = (height-actualHeight)/2; 
		}
		else
		{
			actualHeight = height;
			actualYOffset = 0; 
		}
		
		// Landscape uses two columns of getButtonsInColumn() rows: positions 0 and 1 fill the top
		// row, positions 2 up to the row count go down the left column, later ones down the right.
		// With type 3 (9 rows), position 5 lands at column 0 row 4 and position 12 at column 1 row
		// 3.
		if (landScapeLayout)
		{
			if (position == 0)
			{
				xCoordinate = 0;
				yCoordinate = 0;
			}
			else
				if (position == 1)
				{
					xCoordinate = 1;
					yCoordinate = 0;
				}
				else
					if (position <= getButtonsInColumn())
					{
						xCoordinate = 0;
						yCoordinate = position - 1;
					}
					else
					{
						xCoordinate = 1;
						yCoordinate = position - getButtonsInColumn();			
					}
			startX = offsetX + xCoordinate * (width/2) + GraphicsConstants.small_padding;
			startY = offsetY + yCoordinate * (actualHeight/getButtonsInColumn()) + GraphicsConstants.small_padding;
			// The height share subtracts one padding per row before dividing, so 9 rows in 600
			// pixels with 2-pixel padding gives (600-18)/9 = 64.
			sizeX = width/2 - 2 * GraphicsConstants.small_padding;
			sizeY = (actualHeight - GraphicsConstants.small_padding * getButtonsInColumn())/getButtonsInColumn();
		}
		else
		{
			if (type == 1)
			{
				// Type 1 buttons are laid out in a single row
				xCoordinate = position;
				yCoordinate = 0;
				// The width splits into (type+1)*(type+1)+ADDITIONAL_BUTTONS = 6 equal slots
				// picked by position; width 600 gives 100-pixel slots, so position 2 starts at
				// offsetX+200 plus padding.
				startX = offsetX + xCoordinate * (width/(((type+1)*(type+1))+GameConstants.ADDITIONAL_BUTTONS)) + GraphicsConstants.small_padding;
				startY = offsetY + GraphicsConstants.small_padding + actualYOffset;
				sizeX = width/(((type+1)*(type+1))+GameConstants.ADDITIONAL_BUTTONS) - 2 * GraphicsConstants.small_padding;
				sizeY = actualHeight - 2 * GraphicsConstants.small_padding;
			}
			else
			{
	
				// All other types are laid out in two rows
				if (position == 0)
				{
					xCoordinate = 0;
					yCoordinate = 0;
				}
				else
					if (position == 1)
					{
						xCoordinate = 0;
						yCoordinate = 1;
					}
					else
						if (position <= getButtonsInRow())
						{
							xCoordinate = position - 1;
							yCoordinate = 0;
						}
						else
						{
							xCoordinate = position - getButtonsInRow();
							yCoordinate = 1;			
						}
				
				startX = offsetX + xCoordinate * (width/getButtonsInRow()) + GraphicsConstants.small_padding;
				startY = offsetY + yCoordinate * (actualHeight/2) + GraphicsConstants.small_padding;
				sizeX = (width - GraphicsConstants.small_padding * getButtonsInRow())/getButtonsInRow();
				sizeY = actualHeight/2 - GraphicsConstants.small_padding * 2;
			}
		}
	}
	
	/**
	 * Paints a translucent fill at alpha 140, then an outline at alpha 80 with stroke width
	 * width3d, inset by width3d when draw3d is set; alpha ends at 255 for the next user of the
	 * shared Paint.
	 */
	private synchronized void fillRect(Canvas drawCanvas, int startX, int startY, int endX, int endY, int width3d, boolean draw3d)
	{
		GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
		GraphicsConstants.cPaint.setAlpha(140);
		drawCanvas.drawRect(startX, startY, endX, endY, GraphicsConstants.cPaint);
		GraphicsConstants.cPaint.setAlpha(80);
		GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
		GraphicsConstants.cPaint.setStrokeWidth(width3d);
		if (draw3d)
		{
			drawCanvas.drawRect(startX + width3d, startY + width3d, endX - width3d, endY - width3d, GraphicsConstants.cPaint);
		}
		else
		{
			drawCanvas.drawRect(startX, startY, endX, endY, GraphicsConstants.cPaint);
		}
		GraphicsConstants.cPaint.setAlpha(255);
	}
	
	private synchronized void fillField(Canvas drawCanvas)
	{
		fillRect(drawCanvas, startX, startY, startX + sizeX, startY + sizeY,3, true);
	}

	private synchronized void baseDraw(Canvas drawCanvas, int style)
	{
		Typeface fontMonoBold;
		float dx, dy;
		boolean doneDrawing;
		Paint.FontMetrics fm;

		fontMonoBold = GraphicsConstants.FONT_SMALLMONO;
		
	  doneDrawing = false;
	  
	  // Clears just the button rectangle to fully transparent: the clip limits drawColor to it,
	  // SRC mode replaces rather than blends, and restore removes the clip before further drawing.
	  drawCanvas.save();
	  drawCanvas.clipRect(startX, startY, startX+sizeX, startY+sizeY);
	  drawCanvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC);
	  drawCanvas.restore();
		
		GraphicsConstants.cPaint.setColor(Color.WHITE);

		if (style == GraphicsConstants.HIGHLIGHTCOLOR)
		{
			GraphicsConstants.cPaint.setColor(Color.argb(255, 20, 20, 255));
			fillField(drawCanvas);
			doneDrawing = true;
		}
		
		if (!doneDrawing)
		{
			GraphicsConstants.cPaint.setColor(Color.WHITE);
			fillField(drawCanvas);
		}
			
			
		
    // Text size equals the smaller button side, and colors swap with the background: white on blue
    // when highlighted, blue on white otherwise.
    GraphicsConstants.cPaint.setTypeface(fontMonoBold);
    GraphicsConstants.cPaint.setTextSize(Math.min(sizeX, sizeY));
    if (style == GraphicsConstants.HIGHLIGHTCOLOR)
    {
    	GraphicsConstants.cPaint.setColor(Color.WHITE);
    	
    }
    else
    {
    	GraphicsConstants.cPaint.setColor(Color.argb(255, 20, 20, 255));
    }
    GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
    GraphicsConstants.cPaint.setAntiAlias(true);
    GraphicsConstants.cPaint.setAlpha(180);
    fm = GraphicsConstants.cPaint.getFontMetrics();
    dx = (sizeX - (GraphicsConstants.cPaint.measureText(text)))/2.0f;
    // ascent is negative in Paint.FontMetrics, so this places the baseline to center the glyphs
    // vertically; with sizeY 60, ascent -40 and descent 10, dy is (60+30)/2 = 45.
    dy = (sizeY - (fm.ascent + fm.descent))/2.0f;
    drawCanvas.drawText(text, startX + dx, startY + dy, GraphicsConstants.cPaint);
    GraphicsConstants.cPaint.setAlpha(255);
    
    GraphicsConstants.cPaint.setAlpha(120);
    GraphicsConstants.cPaint.setColor(Color.BLACK);
    GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
    GraphicsConstants.cPaint.setStrokeWidth(1.0f);			
    drawCanvas.drawRect(startX, startY, startX + sizeX, startY +sizeY, GraphicsConstants.cPaint);
    GraphicsConstants.cPaint.setAlpha(255);
	}
	
	public void draw(Canvas drawCanvas, boolean forceDraw)
	{
		// The non-short-circuit | gives the same result as || here; the button repaints only if
		// its state changed or forceDraw is set, and the flag is cleared afterwards.
		if (wasChanged | forceDraw)
		{
			if (isSelected)
			{
				baseDraw(drawCanvas, GraphicsConstants.HIGHLIGHTCOLOR);
			}
			else
			{
				baseDraw(drawCanvas, GraphicsConstants.BASECOLOR);
			}
			wasChanged = false;
		}
		
	}
	
	public void reset()
	{		
		isSelected = false;
		wasChanged = true;
	}


	
	/**
	 * The constructor takes the button type, its position
	 * and the text shown on it
	 * 
	 * @param buttonType type of the button
	 * @param pos position of the button
	 * @param buttonText text of the button, "10" to "16" are shown as "A" to "G"
	 */
	public NumberButton(int buttonType, int pos, String buttonText)
	{
		// Maps two-digit values to single letters so the label fits and getKeyCode can match it;
		// any other text is kept as given.
		if (buttonText.equals("10"))
		{
			buttonText = "A";
		}
		else
			if (buttonText.equals("11"))
			{
				buttonText = "B";
			}
			else
				if (buttonText.equals("12"))
				{
					buttonText = "C";
				}
				else
					if (buttonText.equals("13"))
					{
						buttonText = "D";
					}
					else
					if (buttonText.equals("14"))
					{
						buttonText = "E";
					}
					else
					if (buttonText.equals("15"))
					{
						buttonText = "F";
					}
					else
					if (buttonText.equals("16"))
					{
						buttonText = "G";
					}
		xCoordinate = -1;
		yCoordinate = -1;
		position = pos;
		type = buttonType;
		text = buttonText;
		reset();
	}
}
