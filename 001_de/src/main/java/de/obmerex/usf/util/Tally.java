/*
 * Counts marks per integer category in a fixed range from min to max, keeping the count for
 * category c at index c - min.
 */
package de.obmerex.usf.util;

public class Tally 
{
	private int [] tally;
	private int min;
	private int max;
	
	public Tally(int min, int max)
	{
		this.min = min;
		this.max = max;
		this.tally = new int[Math.abs(min-max)+1];
		for (int i = 0; i < tally.length; i++)
		{
			tally[i] = 0;
		}
	}
	
	public void setMark(int category)
	{
		tally[category - min]++;
	}
	
	public int getTallyFor(int category)
	{
		return tally[category-min];
	}
	
	public int getHighestCategoryMarked()
	{
		for (int i = tally.length-1; i >= 0; i--)
		{
			if (tally[i] > 0)
				return i+min;
		}
		// Returning min - 1 signals that nothing has been marked yet; for the range 3..7 that
		// value is 2.
		return min-1;
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		for (int i = max; i >= min ; i--)
		{
			result.append(tally[i-min] + "("+i+")   ");
		}
		return result.toString();
	}
	
}
