package com.prilelix.asudoku;

/**
 * Stores up to 16 int values in insertion order with a count; clear fills every slot with -1 and
 * resets the count, while a new tupel starts with zeros.
 */
public class Tupel 
{
	private final int MAX_ELEMENTS = GameConstants.MAXIMUM_SET_CONTENT;
	int[] elements;

	private int cardinality;

	public void clear()
	{
		for (int i = 0; i < MAX_ELEMENTS; i++)
		{
			elements[i] = -1;
		}		
		cardinality = 0;
	}
	
	public void addValue(int value)
	{
		elements[cardinality] = value;
		cardinality++;
	}
	
	public int getCardinality()
	{
		return(cardinality);
	}

	/*
	 * The constructor sets up the tupel.
	 */
	public Tupel()
	{
		elements = new int[MAX_ELEMENTS];
		cardinality = 0;
	}	
}
