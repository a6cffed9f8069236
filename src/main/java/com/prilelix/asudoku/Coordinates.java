/*
 * Holds the x and y of one board field. A new instance starts cleared, so both getters return -1
 * until set is called.
 */
package com.prilelix.asudoku;

/**
 * One field position on the board. clear marks both values -1, so the pair reads as unset.
 */
public class Coordinates 
{
	private int x;
	private int y;

	public void clear()
	{
		x = -1;
		y = -1;
	}
	
	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public int getX()
	{
		return(x);
	}

	public int getY()
	{
		return(y);
	}

	/*
	 * The constructor sets up the coordinates, unset.
	 */
	public Coordinates()
	{
		clear();
	}	
}
