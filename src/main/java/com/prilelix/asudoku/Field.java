package com.prilelix.asudoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;

/** this is a single field of the sudoku
 * storing wether it is filled in or not, what the values ist
 * and what values the user has excluded for easier solving **/

public class Field {
	
	/** is this field in the edit mode **/
	private boolean editMode;
	
	/** the position of this field in the sudoku grid **/
	private int xCoordinate;
	private int yCoordinate;
	
	private int fieldStartX;		private int fieldStartY;
	private int fieldSizeX;			private int fieldSizeY;
	
	/** is this field selected, and does it need highlighting? */
	private boolean isHighlighted = false;
	private boolean isSelected = false;
	
	/** this field contains a preset, it was there and the gui is not allowed
	 * to change it */
	private boolean isPreSet = false;
	
	/** this field is in conflict with another field? **/
	private boolean conflicts = false;
	
	/** is the information in this field changed and needs redrawing? **/
	private boolean wasChanged = true;
	
	/** the value of this field, -1 indicates it is not set **/
	private int content;
	
	/** the maxValue of this field, in 4x4 this is 16 **/
	private int maxValue;
	
	/** the type of the field. The sudoku is of type n, and each field is of
	 * the type sqrt(n) **/
	private int type;
	
	/** size and position of the magnified view of this field **/
	private int mwidth;
	private int mheight;
	private int mStartX;
	private int mStartY;
	
	/** is each one of the options individually excluded by the user **/
	private boolean userExcluded[];
	
	/** create a new field at the given coordinates with values up to maxValue **/
	public Field(int x, int y,int maxValue, int type){
		this.maxValue = maxValue;
		this.type = type;
		/** set up the internal userExcluded Array **/
		userExcluded = new boolean[this.maxValue];
		xCoordinate = x;
		yCoordinate = y;
		// reset() walks userExcluded, so the array must be allocated before this call.
		reset();
		fieldStartX=0;
		fieldStartY=0;
		fieldSizeX=0;
		fieldSizeY=0;
	}
	
	/** copy the other into this one **/
	public void copy(Field other){
		// Both fields must have the same maxValue, since userExcluded keeps its length while the
		// loop runs up to the copied maxValue.
		this.xCoordinate = other.xCoordinate;
		this.yCoordinate = other.yCoordinate;
		this.fieldStartX = other.fieldStartX;
		this.fieldStartY = other.fieldStartY;
		this.fieldSizeX = other.fieldSizeX;
		this.fieldSizeY = other.fieldSizeY;
		this.editMode = other.editMode;
		this.content = other.content;
		this.maxValue = other.maxValue;
		this.type = other.type;
		for (int i = 0; i < this.maxValue; i++){
			this.userExcluded[i] = other.userExcluded[i];
		}
		// Display markers are not copied; the copy starts unmarked and flagged for redraw.
		this.isHighlighted = false;
		this.isSelected = false;
		this.isPreSet = other.isPreSet;
		this.conflicts = false;
		this.wasChanged = true;
	}
	
	/** copy this to an other field **/
	public Field copy(){
		Field cop = new Field(xCoordinate, yCoordinate, maxValue, type);
		cop.xCoordinate = this.xCoordinate;
		cop.yCoordinate = this.yCoordinate;
		cop.fieldStartX = this.fieldStartX;
		cop.fieldStartY = this.fieldStartY;
		cop.fieldSizeX = this.fieldSizeX;
		cop.fieldSizeY = this.fieldSizeY;
		cop.editMode = this.editMode;
		cop.content = this.content;
		cop.maxValue = this.maxValue;
		cop.type = this.type;
		for (int i = 0; i < this.maxValue; i++){
			cop.userExcluded[i] = this.userExcluded[i];
		}
		cop.isHighlighted = false;
		cop.isSelected = false;
		cop.isPreSet = this.isPreSet;
		cop.conflicts = false;
		cop.wasChanged = true;
		
		return cop;
	}
	
	/** mark this field as changed so it is redrawn on the next draw **/
	public void invalidate(){
		wasChanged = true;
	}
	
	/** is this field set to a value **/
	public boolean isSet(){
		return content != -1;
	}
	
	/** is it a preset field **/
	public boolean isPreSet(){
		return isPreSet;
	}
	
	public boolean isPossible(){
		boolean open = false;
		for (int i = 0; i < maxValue && ! open; i++){
			if (!userExcluded[i])
				open = true;
		}
		return open;
	}
	
	/**
	 * Out-of-range indexes and preset fields are ignored; XOR with true flips the flag.
	 */
	public void toggleUserExclusion(int which){
		if (which < maxValue && !isPreSet && which >= 0){
			userExcluded[which] ^= true;
			wasChanged = true;
		}
	}
	
	public int getMaxValue(){
		return maxValue;
	}
	
	/** highlight this particular field **/
	public void highlight(){
		isHighlighted = true;
		wasChanged = true;
	}
	
	/** dehighlight the field **/
	public void downlight(){
		isHighlighted = false;
		wasChanged = true;
	}
	
	/** make this field the selected one **/
	public void select(){
		isSelected = true;
		wasChanged = true;
	}
	public void deSelect(){
		isSelected = false;
		wasChanged = true;
	}
	
	/** set this field to the preset value **/
	public void preset(int preset){
		// Values at or above maxValue are ignored. Once marked preset, the value is no longer
		// changed by fill() or clear().
		if (preset < maxValue){
			content = preset;
			isPreSet = true;
			wasChanged = true;
		}
	}
	
	/** fill this field, but allow it to be deleted **/
	public void fill(int value) {
		// Presets and values at or above maxValue are ignored. fill(-1) empties the field, which
		// fromString("0") relies on.
		if (!isPreSet && value < maxValue){
			content = value;
			wasChanged = true;
		}
		
	}
	
	/** clean this field from the user content **/
	public void clear(){
		// Presets keep their value, but the field is still flagged for redraw.
		if (!isPreSet)
			content = -1;
		wasChanged = true;
	}
	
	/** get the content of this field **/
	public int getContent(){
		return content;
	}

	/** set this field to be in conflict with something **/
	public void setConflict() {
		// This does not set wasChanged, so the conflict shows only after invalidate() or a forced
		// draw.
		conflicts = true;
	}
	
	/** this field is no longer in conflict -> need a repaint **/
	public void clearConflict() {
		conflicts = false;
		wasChanged = true;
	}

	/** clear the user excluded field, to start the process anew **/
	public void clearUserExclude() {
		int i;
		for (i = 0; i < maxValue; i++)
			userExcluded[i]=false;
		wasChanged = true;
	}
	
	/** calculate what to set in this field and do so if neccessary **/
	public boolean setIfPossible() {
		// Fills the field only when it is empty and exactly one value is still open. With maxValue
		// 9 and only index 4 open, it fills 4 and returns true. With none or several open, or when
		// the field is already set, it returns false.
		boolean isSingle = !isSet();
		boolean isOnly = false;
		if (isSingle){
			isOnly = true;
			// count holds the first open index, and stays -1 while none has been seen.
			int count = -1;
			for (int i = 0; i < maxValue; i++){
				if (!userExcluded[i]){
					if (count == -1)
						count = i;
					else
						isOnly = false;
				}
			}
			if (count == -1)
				isOnly = false;
			if (isOnly)
				this.fill(count);
		}
		return isOnly;
	}
	
	/** user excludes this value as a possiblity **/
	public void userExclude(int value){
		// There is no bounds check and no redraw flag, so value must lie in 0..maxValue-1.
		userExcluded[value] = true;
	}
	
	/** is anything set to exclude in this field by the user **/
	public boolean anyUserExcludeSet(){
		boolean anything = false;
		for (int i =0; i < maxValue; i++){
			anything = anything || isUserExcluded(i);
		}
		return anything;
	}
	
	
	/**
	 * Out-of-range indexes read as not excluded.
	 */
	public boolean isUserExcluded(int i){
		if ((i < 0) || (i >= maxValue)){
			return false;
		}else{
			return userExcluded[i];
		}
	}
	
	/**
	 * Fills with alpha 140, then outlines in the same colour with alpha 80. signBar insets the
	 * outline by its own stroke width. Alpha goes back to 255 afterwards, but the style stays
	 * STROKE and the stroke width stays at toInset.
	 */
	private synchronized void fillRect(Canvas aCanvas, int startx, int starty, int endx, int endy, int toInset, boolean signBar){
		GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
		GraphicsConstants.cPaint.setAlpha(140);	
		aCanvas.drawRect(startx, starty, endx, endy, GraphicsConstants.cPaint);
		
		GraphicsConstants.cPaint.setAlpha(80);	
    	GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
        GraphicsConstants.cPaint.setStrokeWidth(toInset);
        if (signBar)
        	aCanvas.drawRect(startx+toInset, starty+toInset, endx-toInset, endy-toInset, GraphicsConstants.cPaint);
        else
        	aCanvas.drawRect(startx, starty, endx, endy, GraphicsConstants.cPaint);
        
        GraphicsConstants.cPaint.setAlpha(255);
	}
	
	private synchronized void fillField(final Canvas aCanvas){
		fillRect(aCanvas, fieldStartX, fieldStartY, fieldStartX + fieldSizeX, fieldStartY + fieldSizeY, 3, true);
	}
	
    /** a basic paint function, fills the backgrounds etc but leaves the actual content
     *  fill in to be done another way
     * @param aCanvas
     */
    private void baseDraw(final Canvas aCanvas, final int offsetx, final int offsety,int mod){
    	/** Part 0 set up the paintbrushes **/
    	synchronized (this){
    		
    		/** set the font used to draw in the field and to do so **/
    		Typeface smallFont = GraphicsConstants.FONT_SMALLMONO;
    		Typeface bigFont = GraphicsConstants.FONT_SPACEFONT;
    		
    		/** cleanup area of this one field and force it to completly re-draw **/
    		aCanvas.save();{
    	    	// Drawing a transparent colour in SRC mode replaces pixels instead of blending, so
    	    	// the cell is wiped inside the clip before it is redrawn.
    	    	aCanvas.clipRect(fieldStartX, fieldStartY, fieldStartX + fieldSizeX, fieldStartY + fieldSizeY);
            	aCanvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC);
    		} aCanvas.restore();
    		GraphicsConstants.cPaint.setColor(Color.WHITE);
    		
    		boolean coloured = false;
			
    		/** Part 1 modify on the marker **/
			if (this.isPreSet && (!this.conflicts)) {
    			GraphicsConstants.cPaint.setColor(Color.argb(255, 255, 100, 255));
    			this.fillField(aCanvas);
    			coloured = true;
			}
    		
    		// A later fill paints over an earlier one, so red or yellow covers the preset pink.
    		if (mod == GraphicsConstants.CHECKCOLOR){
    			GraphicsConstants.cPaint.setColor(Color.RED);
    			this.fillField(aCanvas);
    			coloured = true;
    		}
        	
        	if (mod == GraphicsConstants.HIGHLIGHTCOLOR){
        		GraphicsConstants.cPaint.setColor(Color.argb(255,255,255, 0));
        		this.fillField(aCanvas);
        		coloured = true;
        	}
        	
	    
        	// This is read after the marker fill, so open candidate boxes reuse the marker colour,
        	// or white when no marker applies. fillRect has already put alpha back to 255.
        	int baseColor = GraphicsConstants.cPaint.getColor();

	        /** Part 2 either fill with a letter or with small numbers - depending on the value **/
	        if (this.content > -1){
	        	if (!coloured){
		        	GraphicsConstants.cPaint.setColor(Color.WHITE);
		            this.fillField(aCanvas);
	        	}
	            String text = intToFieldString(content);
	            GraphicsConstants.cPaint.setTypeface(smallFont);
	            
	            GraphicsConstants.cPaint.setTextSize(fieldSizeY);
	            GraphicsConstants.cPaint.setColor(Color.argb(255, 20, 20, 255));
	            GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
	            GraphicsConstants.cPaint.setAntiAlias(true);
	            GraphicsConstants.cPaint.setAlpha(180);
	            Paint.FontMetrics fm = GraphicsConstants.cPaint.getFontMetrics();
	            // ascent is negative, so subtracting ascent+descent centres the glyph vertically.
	            // With a cell of 50, ascent -40 and descent 10, the baseline sits 40 below the
	            // top.
	            aCanvas.drawText(text, fieldStartX+(fieldSizeX-GraphicsConstants.cPaint.measureText(text))/2, fieldStartY+(fieldSizeY-(fm.ascent+fm.descent))/2, GraphicsConstants.cPaint);
	            GraphicsConstants.cPaint.setAlpha(255);
        	} else {  
        		/** Part 3 - fill with numbers as small numbers **/
    	        /** draw the status for each one of the options on the sudoku field
    	         * if it is to exclude mark it blue, else leave... **/
            	String text="";
	            for (int y = 0; y <= (type); y++) {
	            	for (int x = 0; x <= (type); x++) {
	            		// Candidates are laid out row by row in a (type+1) by (type+1) grid, so
	            		// type 2 gives indexes 0 to 8. userExcluded must hold at least
	            		// (type+1)*(type+1) entries, or this index runs past the array.
	            		int cNumber = (y*(type+1))+x;
	            		if (userExcluded[cNumber]){
	            			GraphicsConstants.cPaint.setColor(Color.BLUE);
	    	        	} else {
	    	        		GraphicsConstants.cPaint.setColor(baseColor);
	    	        	}
	            		text = intToFieldString(cNumber);
	            		fillRect(aCanvas, x*(fieldSizeX/(type+1))+fieldStartX, y*(fieldSizeY/(type+1))+fieldStartY, x*(fieldSizeX/(type+1))+(fieldSizeX/(type+1))+fieldStartX, y*(fieldSizeY/(type+1))+(fieldSizeY/(type+1))+fieldStartY, 1, false);
	            		
	            		if (userExcluded[cNumber]){
	            			// Digits on excluded candidates are drawn only when the text would be
	            			// more than 5 pixels high; smaller cells show just the blue box.
	            			if ((fieldSizeY/(type+1))*2/3 > 5){
		                		GraphicsConstants.cPaint.setTypeface(bigFont);
		    	                GraphicsConstants.cPaint.setTextSize((fieldSizeY/(type+1))*2/3);
		    	                GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
			    	            GraphicsConstants.cPaint.setColor(Color.WHITE);
		    	                GraphicsConstants.cPaint.setAlpha(180);
	
		    	            	Paint.FontMetrics fm = GraphicsConstants.cPaint.getFontMetrics();
		    	                aCanvas.drawText(text, fieldStartX+x*(fieldSizeX/(type+1))+((fieldSizeX/(type+1))-GraphicsConstants.cPaint.measureText(text))/2, fieldStartY+y*(fieldSizeY/(type+1))+((fieldSizeY/(type+1))-(fm.ascent+fm.descent))/2, GraphicsConstants.cPaint);
	    	            	}
	            		}
	    	        }
    	        }
	        }
	        
	        /** fill a little border around this field **/
	    	GraphicsConstants.cPaint.setAlpha(120);
	    	GraphicsConstants.cPaint.setColor(Color.BLACK);
	    	GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
	        GraphicsConstants.cPaint.setStrokeWidth(1);
	        aCanvas.drawRect(fieldStartX, fieldStartY, fieldStartX + fieldSizeX, fieldStartY + fieldSizeY, GraphicsConstants.cPaint);
	        GraphicsConstants.cPaint.setAlpha(255);
    	}
    }
    
    /** allow to fill in the content in an other paint function **/
	public synchronized void draw(final Canvas canvas, final int offsetx, final int offsety,  boolean force){
		if (wasChanged || force){
    		// Conflict wins over highlight and selection. CHECKCOLOR draws red, HIGHLIGHTCOLOR yellow,
    		// BASECOLOR no marker.
    		if (this.conflicts)
    			baseDraw(canvas, offsetx, offsety, GraphicsConstants.CHECKCOLOR);
    		else
	    		if (!isHighlighted && !isSelected)
	    			baseDraw(canvas, offsetx, offsety, GraphicsConstants.BASECOLOR);
	    		else
	    			baseDraw(canvas, offsetx, offsety, GraphicsConstants.HIGHLIGHTCOLOR);
    		// The flag is cleared only after drawing, so a changed field stays pending until
    		// draw() actually runs.
    		wasChanged = false;
    	}
    }

	/** the field store its own array position and the size of the field it is
	 * there - the actual extension of this field has a interesting other size
	 * because it is offsetted to be slightly larger/smaller etc so this is a 
	 * method to calculate that area
	 **/
	public void setDrawField(final int newWidth, final int newHeight, final int offsetX, final int offsetY) {
		/** save the size of the field **/
		fieldStartX = (xCoordinate*(newWidth/((type+1)*(type+1)))) + offsetX;
		fieldStartY = (yCoordinate*(newHeight/((type+1)*(type+1)))) + offsetY;
		// Each cell gets an equal integer share of the board, with (type+1)*(type+1) cells per
		// side. With type 2 and newWidth 450 a cell is 50 wide, and column 4 starts at 200 plus
		// offsetX. Pixels left over from the division stay unused.
		fieldSizeX = newWidth/((type+1)*(type+1));
		fieldSizeY = newHeight/((type+1)*(type+1));
		
		/** save the size of the magnification of the field and correct the
		 * offset */
		mwidth = (int)(fieldSizeX*(type+0.5));
		mheight = (int)(fieldSizeY*(type+0.5));
		
		// The magnified view is type+0.5 cells wide, then cut down to a multiple of the cell count
		// so its candidate grid divides evenly. With a 50 pixel cell and type 2, 125 becomes 13*9
		// = 117.
		int cellcount = (type+1)*(type+1);
		mwidth = (mwidth/cellcount)*cellcount;
		mheight = (mheight/cellcount)*cellcount;
		
		// The view is centred on the cell, then pushed back inside the board. For type 2 and width
		// 450, column 0 would start at -33 and is clamped to offsetX. Column 8 would end at 484
		// and is moved to start at 333.
		mStartX = (fieldStartX)+(fieldSizeX/2)-(mwidth/2);
		mStartY = (fieldStartY)+(fieldSizeY/2)-(mheight/2);
		
		if (mStartX < offsetX)
			mStartX = offsetX;
		if (mStartX+mwidth > offsetX+newWidth)
			mStartX = (offsetX+newWidth)-mwidth;
		
		if (mStartY < offsetY)
			mStartY = offsetY;
		if (mStartY+mheight > offsetY+newHeight)
			mStartY = (offsetY+newHeight)-mheight;
	}
	
	public void magnifiedPaint(Canvas aCanvas) {
		synchronized (this) {
			/** set the font used to draw in the field and to do so **/
			Typeface mfont = GraphicsConstants.FONT_MONO_BOLD;
			
	        if (this.isPreSet){
	        	/** pink filled background for preset fields */
		    	GraphicsConstants.cPaint.setColor(Color.argb(255, 255, 100, 255));
	        } else{
	        	/** white filled background for all non preset fields */
		    	GraphicsConstants.cPaint.setColor(Color.WHITE);
	        }
	        GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
	        GraphicsConstants.cPaint.setStrokeWidth(3);
	        GraphicsConstants.cPaint.setAlpha(255);
	        // A preset or filled field shows its value at the full magnified height; an empty one
	        // shows its candidate grid.
	        if (isPreSet || content > -1){
		        /** fill the background of the magnified field **/
		        aCanvas.drawRect(mStartX, mStartY, mStartX + mwidth, mStartY + mheight, GraphicsConstants.cPaint);
		        
		        String text = intToFieldString(this.content);
			    
		        GraphicsConstants.cPaint.setTypeface(mfont);
		        
		        GraphicsConstants.cPaint.setTextSize(mheight);
		        GraphicsConstants.cPaint.setColor(Color.argb(255, 20, 20, 255));
		        GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
		        Paint.FontMetrics fm = GraphicsConstants.cPaint.getFontMetrics();
		        aCanvas.drawText(text, mStartX+(mwidth-GraphicsConstants.cPaint.measureText(text))/2, mStartY+(mheight-(fm.ascent+fm.descent))/2, GraphicsConstants.cPaint);
	        } else {
		        /** first draw all the subfields into the field **/
	            for (int y = 0; y <= (type); y++) {
	            	for (int x = 0; x <= (type); x++) {
	            		int cNumber = (y*(type+1))+x;
	            		
	            		if (userExcluded[cNumber]){
	            			GraphicsConstants.cPaint.setColor(Color.BLUE);
	    	        	} else {
	    	        		GraphicsConstants.cPaint.setColor(Color.WHITE);
	    	        	}
	            		GraphicsConstants.cPaint.setAlpha(80);
	            		fillRect(aCanvas, x*(mwidth/(type+1))+mStartX, y*(mheight/(type+1))+mStartY, x*(mwidth/(type+1))+(mwidth/(type+1))+mStartX, y*(mheight/(type+1))+(mheight/(type+1))+mStartY, 1, false);
	                    
	            		String text = intToFieldString(cNumber);
	            		GraphicsConstants.cPaint.setTypeface(mfont);
	        	        // Candidate digits use a size of mheight/(type+2), a little smaller than
	        	        // their mheight/(type+1) box.
	        	        GraphicsConstants.cPaint.setTextSize(mheight/(type+2));
	        	        if (userExcluded[cNumber]){
	        	        	GraphicsConstants.cPaint.setColor(Color.WHITE);
	        	        } else {
	        	        	GraphicsConstants.cPaint.setColor(Color.argb(80, 20, 20, 255));
	        	        }
	        	        
	        	        GraphicsConstants.cPaint.setStyle(Paint.Style.FILL);
	        	        aCanvas.drawText(text, mStartX+(x*(mwidth/(type+1)))+(((mwidth/(type+1))-GraphicsConstants.cPaint.measureText(text))/2), mStartY+(y*(mheight/(type+1)))+(((mheight/(type+1))-(GraphicsConstants.cPaint.getFontMetrics().ascent+GraphicsConstants.cPaint.getFontMetrics().descent))/2), GraphicsConstants.cPaint);
	        	        
	    	        }
	            }
	        }
	        
	        
	        /** draw a box around the whole field **/
	        GraphicsConstants.cPaint.setColor(Color.BLACK);
	        // The outline uses the last stroke width set: 3 when a value is shown, 1 after the
	        // candidate boxes.
	        GraphicsConstants.cPaint.setStyle(Paint.Style.STROKE);
	        aCanvas.drawRect(mStartX, mStartY, mStartX + mwidth, mStartY + mheight, GraphicsConstants.cPaint);
    	}
	}

	/**
	 * "+" means nothing is excluded. Otherwise there is one character per value, with '1' for
	 * excluded, so maxValue 4 with 1 and 3 excluded gives "0101".
	 */
	public String excludesToString(){
		String str = ""; 
		if (anyUserExcludeSet() == false) {
			str = "+";
		} else {
			for (int i = 0; i < maxValue; i++) {
				if (isUserExcluded(i)) {
					str += "1";
				} else {
					str += "0";
				}
			}
		}
		return(str); 
	}
	
	/** intialize userexcluded with a string **/
	public void excludesFromString(String str){
		clearUserExclude();
		// Any other length, including "+" when maxValue is above 1, leaves every value open.
		// Toggling right after the clear sets the flag, while presets end with nothing excluded
		// because toggling skips them.
		if (str.length() == maxValue){
			for (int i = 0; i < maxValue; i++){
				if (str.charAt(i) == '1'){
					this.toggleUserExclusion(i);
				}
			}
		}
	}
	
	
	/** 
	 * the counterpart of fromstring - create a string that hopefully will
	 * be parsable again with this method
	 **/
	@Override
	public String toString(){
		String val = "";
        
        // Lowercase a..p marks a preset and uppercase A..P a user value, for values 0..15. An
        // empty field or a value above 15 writes "0".
        if (isPreSet){
	        val = (getContent() == 0) ? "a" :
		    	(getContent() == 1) ? "b" :
		    	(getContent() == 2) ? "c" :
		    	(getContent() == 3) ? "d" :
		    	(getContent() == 4) ? "e" :
		    	(getContent() == 5) ? "f" :
		    	(getContent() == 6) ? "g" :
		    	(getContent() == 7) ? "h" :
		    	(getContent() == 8) ? "i" :
		    	(getContent() == 9) ? "j" :
		    	(getContent() == 10) ? "k" :
		    	(getContent() == 11) ? "l" :
		    	(getContent() == 12) ? "m" :
		    	(getContent() == 13) ? "n" :
		    	(getContent() == 14) ? "o" :
		    	(getContent() == 15) ? "p" :	
		    	"0";
        }else{
	        val = (getContent() == 0) ? "A" :
		    	(getContent() == 1) ? "B" :
		    	(getContent() == 2) ? "C" :
		    	(getContent() == 3) ? "D" :
		    	(getContent() == 4) ? "E" :
		    	(getContent() == 5) ? "F" :
		    	(getContent() == 6) ? "G" :
		    	(getContent() == 7) ? "H" :
		    	(getContent() == 8) ? "I" :
		    	(getContent() == 9) ? "J" :
		    	(getContent() == 10) ? "K" :
		    	(getContent() == 11) ? "L" :
		    	(getContent() == 12) ? "M" :
		    	(getContent() == 13) ? "N" :
		    	(getContent() == 14) ? "O" :
		    	(getContent() == 15) ? "P" :	
		    	"0";
        }
		return val;
	}
		
	/** 
	 * decides if the string represents the name of a number and either 
	 * sets a preset to it or does not set anything
	 **/
	public boolean fromString(String str){
		// -2 marks an unrecognised string; -1 means empty.
		int value = -2;
		
		// Only one-character strings are read; anything else returns false and leaves the field
		// unchanged.
		if (str.length() == 1){
			if (str.equals("0")){
				value = -1;
			} else if (str.equals("A") || str.equals("a")){
				value = 0;
			} else if (str.equals("B") || str.equals("b")){
				value = 1;
			} else if (str.equals("C") || str.equals("c")){
				value = 2;
			} else if (str.equals("D") || str.equals("d")){
				value = 3;
			} else if (str.equals("E") || str.equals("e")){
				value = 4;
			} else if (str.equals("F") || str.equals("f")){
				value = 5;
			} else if (str.equals("G") || str.equals("g")){
				value = 6;
			} else if (str.equals("H") || str.equals("h")){
				value = 7;
			} else if (str.equals("I") || str.equals("i")){
				value = 8;
			} else if (str.equals("J") || str.equals("j")){
				value = 9;
			} else if (str.equals("K") || str.equals("k")){
				value = 10;
			} else if (str.equals("L") || str.equals("l")){
				value = 11;
			} else if (str.equals("M") || str.equals("m")){
				value = 12;
			} else if (str.equals("N") || str.equals("n")){
				value = 13;
			} else if (str.equals("O") || str.equals("o")){
				value = 14;
			} else if (str.equals("P") || str.equals("p")){
				value = 15;
			} else {
				value = -2;
			}
		}

		if (value != -2){
			// "0" and uppercase letters go through fill(), lowercase letters through preset().
			if (value == -1 || 
					!(str.equals("a") || str.equals("b") || str.equals("c") || 
							str.equals("d") || str.equals("e") || str.equals("f") || 
							str.equals("g") || str.equals("h") || str.equals("i") || 
							str.equals("j") || str.equals("k") || str.equals("l") || 
							str.equals("m") || str.equals("n") || str.equals("o") || 
							str.equals("p") )){
				this.fill(value);
			} else {
				this.preset(value);
			}
			// true means the string was recognised, even when fill() or preset() ignored the
			// value.
			return true;
		} else {
			return false;
		}
	}
	
	/** translates an integer into the letter for the square **/
	private String intToFieldString(int cNumber) {
		String str="";
		// Display differs from toString(): 0..8 show as "1".."9" and 9..15 as "A".."G", so value 9
		// shows "A" but is stored as "j" or "J".
		if (cNumber < 9){
			/** standard definition from 1 to 9 **/
			str = ""+(cNumber+1);
		} else if (cNumber < 16){
			/** using letters to draw up to is n=16 **/
			switch (cNumber){
			case 9:{	str =("A");	break;}
			case 10:{	str =("B");	break;}
			case 11:{	str =("C");	break;}
			case 12:{	str =("D");	break;}
			case 13:{	str =("E");	break;}
			case 14:{	str =("F");	break;}
			case 15:{	str =("G");	break;}
			default:{	str =("?");	break;}
			}
		} else {
			str ="X";
		}
		return(str);
	}

	/** reset the content of this field, if it is not a preset it will clear
	 * the user excluded field **/
	public void reset() {
		// Preset fields are left wholly unchanged, including their exclusions and markers.
		if (!isPreSet){
			content = -1;
			clearUserExclude();
			deSelect();
			downlight();
			clearConflict();
			wasChanged = true;
		}
	}

	/** removes a selected preset field from system and lets it be a cleared
	 * field **/
	public void wipe(){
		// The flag must be cleared first, or reset() would skip the field.
		isPreSet = false;
		reset();
	}
	
	/**
	 * @param tupel
	 * @return 1 if every tupel element is available - -1 if some are and some are not and 0 if none are,
	 * -2 if the field is not set and the tupel is empty
	 */
	public int isTupelPossible(final Tupel tupel){
		int i;
		boolean allPossible = true;
		boolean nonePossible = true;
		// An unset field with an empty tupel gives -2, and a set field always gives 0. With only 2
		// excluded, tupel {1,2} gives -1 and {2} gives 0. Tupel elements index userExcluded, so
		// each must be below maxValue.
		if (!isSet()){
			if (tupel.getCardinality() == 0) return -2;
			for (i = 0; i < tupel.getCardinality(); i++){
				if (userExcluded[tupel.elements[i]]){
					allPossible = false;
				} else {
					nonePossible = false;
				}
			}
		} else{
			allPossible = false;
			nonePossible = true;
		}

		if (nonePossible) return 0;
		if (allPossible) return 1;
		return -1;
	}
	
	/**
	 * exclude everything but the Tupel from the possibility-list
	 * @param tupel Tupel that should be part of the Field
	 */
	public void excludeAllBut(final Tupel tupel){
		// Afterwards only the tupel's values remain open; no redraw flag is set.
		int i;
		for (i = 0; i < maxValue; i++)
			this.userExclude(i);
		for (i = 0; i < tupel.getCardinality(); i++){
			if (userExcluded[tupel.elements[i]])
				userExcluded[tupel.elements[i]] = false;
		}
	}
	
	/**
	 * get every possible combination of elements (from 1-depth) with depth 
	 * from start- e.g. 123 124 234 etc and 12 13 14 and 1 2 3 4
	 * necessary for finding nackedtupels
	 * @param depth how many elements the tupel should encompass
	 * @param start where the tupels start within all possible cells
	 * @return List with all posible Tupels in its inheritant cells
	 */
	public TupelList getPossibleTupels(final int depth, int start){
		// Returns every combination of 1 to depth open values from start upward; a set field or
		// depth 0 gives an empty list. With open values 0, 2 and 5, depth 2 and start 0, it yields
		// 0 and 2, 0 and 5, 0, 2 and 5, 2, and 5.
		TupelList retVal = new TupelList();
		if (depth > 0 && !this.isSet()){
			for (; start < maxValue; start++){
				if (!isUserExcluded(start)){
					// The deeper tupels are extended in place with start and moved into retVal.
					TupelList recursed = getPossibleTupels(depth-1, start+1);
					for (int walker2 = 0; walker2 < recursed.getNumberOfElements(); walker2++){
						recursed.elements[walker2].addValue(start);
						retVal.addTupel(recursed.elements[walker2]);
					}
					Tupel thisCell = new Tupel();
					thisCell.addValue(start);
					retVal.addTupel(thisCell);
				}
			}
		}
		return retVal;
	}
}
