package com.prilelix.asudoku;

/**
 * Holds up to 3360 Tupel references, starting as null; addTupel stores the given object itself,
 * and clearList clears only the tupels added so far, which also empties them for any other holder.
 */
public class TupelList 
{
	private final int MAX_ELEMENTS = GameConstants.MAXIMUM_TUPELS;
	private int numberOfElements = 0;
	
	Tupel[] elements;
	
	public void clearList()
	{
		for (int i = 0; i < numberOfElements; i++)
		{
			elements[i].clear();
		}
		numberOfElements = 0;
	}

	public void addTupel(Tupel newTupel) 
	{
		elements[numberOfElements] = newTupel;
		numberOfElements++;
	}
	
	public int getNumberOfElements()
	{
		return(numberOfElements);
	}
	
	/*
	 * The constructor sets up the list.
	 */
	public TupelList()
	{
		elements = new Tupel[MAX_ELEMENTS];
		for (int i = 0; i < MAX_ELEMENTS; i++)
		{
			elements[i] = null;
		}
	}
}
