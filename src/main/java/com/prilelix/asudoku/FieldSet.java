package com.prilelix.asudoku;

/**
 * A set of fieldsPerSet fields in which each value may appear at most once. Fields are appended
 * with addField. hint, soleSurvivorHint, tupelSurvivorHint and isConsistent index all fieldsPerSet
 * slots, so they expect the set to be full.
 */
public class FieldSet 
{
	int fieldsPerSet;
	private int numberOfFieldsContained; 
	Field[] content;
		
	  public void highlight()
	  {
	  	// Only the fields added so far are visited, so this also works on a partly filled set.
	  	for (int i=0; i < numberOfFieldsContained; i++)
	  	{
	  		content[i].highlight();
	  	}
	  }
	  
	  public void downlight()
	  {
	  	for (int i=0; i < numberOfFieldsContained; i++)
	  	{
	  		content[i].downlight();
	  	}
	  }
	  
	  public void clearConflict()
	  {
	  	for (int i = 0; i < numberOfFieldsContained; i++)
	  	{
	  		content[i].clearConflict();
	  	}
	  }
	  
	  public void clearSet()
	  {
	  	for (int i = 0; i < fieldsPerSet; i++)
	  	{
	  		content[i] = null;
	  	}
	  }
	  	  
		public void hint()
		{
			

			// Every set value is excluded as a candidate from every unset field of this set.
			for (int i = 0; i < fieldsPerSet; i++)
			{
				if (content[i].isSet())
				{
					for (int j=0; j < fieldsPerSet; j++)
					{
						// Remove candidate from all other fields not set
						if (!content[j].isSet())
						{			
							content[j].userExclude(content[i].getContent());
						}
					}
				}
			}
		}
		
	  
	  /**
	   * If a candidate of an unset field is excluded in every other unset field, that field must
	   * take it. Example: in a nine-field set only field 2 still allows 4, so field 2 keeps only
	   * 4. Two such values for one field leave it unchanged.
	   */
	  public void soleSurvivorHint()
		{
			boolean hasSoleSurvivor = false;
			int soleSurvivor = -1;
			int candidate;
			
			// For each field check all its candidate values whether one of them
			// appears as a candidate in no other unset field. If exactly one such
			// value exists, exclude all other candidates of that field
			for (int i = 0; i < fieldsPerSet; i++)
			{
				if (!content[i].isSet())
				{
					// Reset for each field so a result from the previous field does not carry
					// over.
					hasSoleSurvivor = false;
					soleSurvivor = -1;
					
					for (int k = 0; k < numberOfFieldsContained; k++)
					{

						if (!content[i].isUserExcluded(k))
						{
							candidate = k;
							for (int j=0; j < fieldsPerSet; j++)
							{
								// Check whether another unset field still has this candidate
								if (!((i == j) || (content[j].isUserExcluded(k)) || (content[j].isSet())))
								{			
									// -1 means the value is set as a candidate for at least
									// one other field besides i
									candidate = -1;
								}
							}
							
							// candidate still equals k only if no other unset field keeps k.
							if (candidate > -1)
							{
								if (soleSurvivor == -1)
								{
									// We found an exclusive value for field i
									hasSoleSurvivor = true;
									// soleSurvivor keeps the first exclusive value, so a third one
									// cannot turn hasSoleSurvivor back on.
									soleSurvivor = candidate;
								}
								else
								{
									// There is already another exclusive value for field i
									hasSoleSurvivor = false;
								}
							}
						}
					}
					
					// If we found a sole survivor value for field i exclude all others
					if (hasSoleSurvivor)
					{
						for (int j = 0; j < numberOfFieldsContained; j++)
						{						
							if (j != soleSurvivor)
							{
								content[i].userExclude(j);
							}
						}
					}
				}
			}
		}
	

		/**
		 * Looks for a tupel of tupelSize values, taken from the first unset field that yields one,
		 * that is covered by exactly as many fields as it has values. Those fields then keep only
		 * the tupel's values. Example: for tupel {2,7}, two unset fields report 1 and the rest 0,
		 * so the sum 2 equals cardinality 2. Returns true once found, which also ends the outer
		 * loop.
		 */
		public boolean tupelSurvivorHint(int tupelSize)
		{
			// One slot per tupel from getPossibleTupels, which must not return more than
			// MAXIMUM_TUPELS.
			int[] possibleTupels = new int[GameConstants.MAXIMUM_TUPELS];
			TupelList newTupels;
			Tupel survivorTupel = new Tupel();
			boolean foundTupel = false;
			int currentCardinality, currentPossibleCardinality;
			
			// check all fields for cardinality = tupelSize, count how many fields
			// contain each tupel, if there is a tupel present in tupelSize fields
			// it is our survivor tupel.
			for (int i = 0; (i < fieldsPerSet) && !foundTupel; i++)
			{
				if (!content[i].isSet())
				{
					newTupels = content[i].getPossibleTupels(tupelSize, 0);
					for (int k = 0; k < newTupels.getNumberOfElements(); k++)
					{
						possibleTupels[k] = 0;
						for (int j = 0; (j < fieldsPerSet) && (possibleTupels[k] != -1); j++)
						{
							// Sum up how the tupel fits into all fields not set
							if (!(content[j].isSet()))
							{			
								currentPossibleCardinality = content[j].isTupelPossible(newTupels.elements[k]);
								// A -1 from any unset field marks the tupel impossible and stops
								// the inner loop.
								if ((currentPossibleCardinality == -1) || (possibleTupels[k] == -1))
								{
									possibleTupels[k] = -1;
								}
								else
								{
									possibleTupels[k] = possibleTupels[k] + currentPossibleCardinality;
								}
							}
						}
					} 
					
					for (int k = 0; k < newTupels.getNumberOfElements(); k++)
					{
						currentCardinality = newTupels.elements[k].getCardinality();
						if (currentCardinality == possibleTupels[k])
						{
							// If several tupels match, the last one wins.
							survivorTupel = newTupels.elements[k];
							foundTupel = true;
						}
					}

					if (foundTupel)
					{
						for (int fieldCount = 0; fieldCount < fieldsPerSet; fieldCount++)
						{
							// Only fields reporting 1 for the tupel are reduced to it.
							if (content[fieldCount].isTupelPossible(survivorTupel) == 1)
							{
								content[fieldCount].excludeAllBut(survivorTupel);
							}
						}											
					}
				}
			}
			
			return (foundTupel);		
		}
		
		
	  /*
	   * Function isConsistent() tests whether each of the fields contained
	   * in this set has been set and whether each value appears
	   * in this set one time at maximum. 
	   * 
	   * @return boolean true if no field inside this set 
	   *                 contains a conflict, false otherwise
	   *                 
	   * Side effect : The function marks all unset and conflicting fields
	   */
	  public boolean isConsistent()
	  {
	  	// This reference set is used for the comparison
	  	int[] referenceSet = new int[fieldsPerSet];
	  	boolean retval=true;
	  	
	  	// Initialize referenceSet with -1 so that we can
	  	// find out that we have found values set in the
	  	// sudoku set twice.
	  	for (int i=0; i< fieldsPerSet; i++)
	  	{
	  		referenceSet[i] = -1;
	  	}
	  	
	  	for (int i = 0; i < fieldsPerSet; i++)
	  	{
	  		if (!content[i].isSet())
	  		{
	  			content[i].setConflict();
	  			retval = false;
	  		}
	  		else
	  	  {
		  		// referenceSet holds the index of the first field with each value, so getContent
		  		// must lie in 0..fieldsPerSet-1. A third copy marks the first field again. There
		  		// is no early return, so every conflict gets marked.
		  		if (referenceSet[content[i].getContent()] != -1)
		  		{
		  			// If we found the value of this field before
		  			// then mark both fields with conflict and set 
		  			// retval
			  		content[i].setConflict();
			  		content[referenceSet[content[i].getContent()]].setConflict();
		  			retval = false;
		  		}
		  		else
		  		{
		  			// We found the value in this field for the
		  			// first time, so we mark this as found in
		  			// the reference set
		  			referenceSet[content[i].getContent()] = i;
		  		}
	  	  }
	  	}
	  	
	  	return(retval);
	  }

	public void addField(Field newField) 
	{
		// Adding more than size fields throws ArrayIndexOutOfBoundsException.
		content[numberOfFieldsContained] = newField;
		numberOfFieldsContained++;
	}
	
	/*
	 * The Constructor takes the size of the set it 
	 * represents as a parameter.
	 */
	public FieldSet(int size)
	{
		fieldsPerSet = size;
		content = new Field[fieldsPerSet];
		numberOfFieldsContained = 0;
		clearSet();	
	}


	

}
