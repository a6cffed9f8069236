package com.prilelix.asudoku;

import java.util.Random;

/**
 * Keeps up to 256 preallocated Coordinates and reuses them: adding and shuffling copy x and y into
 * existing objects rather than replacing them, and clearList resets every slot and the count.
 */
public class List 
{
	private final int MAX_ELEMENTS = 16*16;
	private final Random random = new Random();
	private int numberOfElements = 0;
	
	Coordinates[] elements;
	
	public void clearList()
	{
		numberOfElements = 0;
		for (int i = 0; i < MAX_ELEMENTS; i++)
		{
			elements[i].clear();
		}
	}

	public void addCoordinates(int x, int y) 
	{
		// Copies into the next free slot; the list holds at most 256 entries between clears.
		elements[numberOfElements].set(x, y);
		numberOfElements++;
	}
	
	public int getNumberOfElements()
	{
		return(numberOfElements);
	}
	
	public void shuffleList()
	{
		int index1, index2;
		Coordinates temporary = new Coordinates();
		
		// Performs five random swaps per element, each between two distinct indexes, exchanging
		// values through temporary; 10 elements give 50 swaps.
		for (int i = 0; i < numberOfElements*5; i++)
		{
			index1 = Math.abs(random.nextInt() % numberOfElements);
			index2 = index1;
			while (index2 == index1)
			{
				index2=Math.abs(random.nextInt() % numberOfElements);
			}
			
			temporary.set(elements[index1].getX(), elements[index1].getY());
			elements[index1].set(elements[index2].getX(), elements[index2].getY());
			elements[index2].set(temporary.getX(), temporary.getY());
		}
	}
	
	/*
	 * The constructor sets up the list.
	 */
	public List()
	{
		elements = new Coordinates[MAX_ELEMENTS];
		for (int i = 0; i < MAX_ELEMENTS; i++)
		{
			elements[i] = new Coordinates();
		}
	}
}
