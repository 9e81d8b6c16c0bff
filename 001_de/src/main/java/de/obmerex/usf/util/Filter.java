/*
 * Filters raw lists by a predicate: filter copies the input and then runs it through each given
 * filter in turn, so an item survives only if every filter's pass accepts it.
 */
package de.obmerex.usf.util;

import java.util.ArrayList;

public abstract class Filter<ToFilter>
{
	public static final class ALL_PASS<ToFilter> extends Filter<ToFilter>
	{
		@Override
		public boolean pass(ToFilter item)
		{
			return true;
		}
	}
	
	public static final class NONE_PASS<ToFilter> extends Filter<ToFilter>
	{
		@Override
		public boolean pass(ToFilter item)
		{
			return false;
		}
	}
	
	public abstract boolean pass(ToFilter item);
	
	@SuppressWarnings("unchecked")
	private static ArrayList applyFilter(ArrayList items, Filter filter)
	{
		ArrayList filtered = new ArrayList();
		for (Object item : items)
		{
			if (filter.pass(item))
			{
				filtered.add(item);
			}
		}
		return filtered;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList filter(ArrayList items, Filter... filters)
	{
		// Starting from a copy leaves the caller's list untouched, and with no filters given that
		// copy is returned as is.
		ArrayList filtered = new ArrayList(items);
		for (Filter filter : filters)
		{
			filtered = applyFilter(filtered, filter);
		}
		return filtered;
	}
}
