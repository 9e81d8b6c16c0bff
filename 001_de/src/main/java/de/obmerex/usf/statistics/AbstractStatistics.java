package de.obmerex.usf.statistics;

import cern.colt.list.DoubleArrayList;
import cern.jet.stat.Descriptive;

import de.obmerex.usf.util.Filter;
import de.obmerex.usf.util.GetterSetterGetter;
import de.obmerex.usf.util.Stepable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Statistics are discovered by reflection: field names starting with the stepwise or final prefix
 * become identifiers, and their values are read through public getters named after those fields.
 */
public abstract class AbstractStatistics extends Descriptive implements Stepable
{
	public final String					STEPWISE_STATISTICS_PREFIX;
	public final String					FINAL_STATISTICS_PREFIX;
	
	protected final String[]			stepwiseStatisticsIdentifiers;
	protected final String[]			finalStatisticsIdentifiers;
	
	protected AbstractStatistics(String STEPWISE_STATISTICS_PREFIX, String FINAL_STATISTICS_PREFIX)
	{
		this.STEPWISE_STATISTICS_PREFIX = STEPWISE_STATISTICS_PREFIX;
		this.FINAL_STATISTICS_PREFIX = FINAL_STATISTICS_PREFIX;
		
		Vector<String> identifiers = new Vector<String>();
		
		// getClass() is the runtime subclass, and getDeclaredFields returns only that class's own
		// fields, so prefixed fields in intermediate superclasses are not collected. Java does not
		// fix the order of the returned fields.
		Field[] allDeclaredFields = getClass().getDeclaredFields();
		for (Field element : allDeclaredFields)
		{
			// This is a plain prefix match, so with the default prefix a field named "currently"
			// is also collected.
			if (element.getName().startsWith(STEPWISE_STATISTICS_PREFIX))
			{
				identifiers.add(element.getName());
			}
		}
		stepwiseStatisticsIdentifiers = new String[identifiers.size()];
		int i = 0;
		for (String identifier : identifiers)
		{
			stepwiseStatisticsIdentifiers[i++] = identifier;
		}
		
		identifiers = new Vector<String>();
		for (Field element : allDeclaredFields)
		{
			if (element.getName().startsWith(FINAL_STATISTICS_PREFIX))
			{
				identifiers.add(element.getName());
			}
		}
		finalStatisticsIdentifiers = new String[identifiers.size()];
		int j = 0;
		for (String identifier : identifiers)
		{
			finalStatisticsIdentifiers[j++] = identifier;
		}
	}
	
	protected AbstractStatistics()
	{
		// With these prefixes, a field "overallMean" is labelled "Mean" in the output and is read
		// through getOverallMean() or isOverallMean().
		this("current", "overall");
	}
	
	public abstract void finish();
	
	public abstract void step();
	
	/**
	 * @return a String representation including all final statistics
	 * 
	 * @see #getFinalStatisticsIdentifiersToOutput()
	 */
	public String toStringFinal()
	{
		StringBuffer result = new StringBuffer();
		result.append("Final Statistics: \n");
		GetterSetterGetter gsg = new GetterSetterGetter(this);
		for (String finalIdentifier : this.getFinalStatisticsIdentifiersToOutput())
		{
			// The label is the field name with the prefix removed. The value comes from the
			// matching public getter, and it prints as null if there is no such getter.
			result.append(finalIdentifier.substring(FINAL_STATISTICS_PREFIX.length()) + " = " + gsg.get(finalIdentifier) + " \n");
		}
		return result.toString();
	}
	
	/**
	 * @return a String representation including all stepwise statistics
	 * 
	 * @see #getStepwiseStatisticsIdentifiersToOutput()
	 */
	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Current Statistics: \n");
		GetterSetterGetter gsg = new GetterSetterGetter(this);
		for (String stepwiseIdentifier : this.getStepwiseStatisticsIdentifiersToOutput())
		{
			result.append(stepwiseIdentifier.substring(STEPWISE_STATISTICS_PREFIX.length()) + " = " + gsg.get(stepwiseIdentifier) + " \n");
		}
		return result.toString();
	}
	
	/**
	 * This method will respect {@link Output} annotations, {@link OutputAllStatistics} annotation and {@link OutputAllStepwiseStatistics} annotation.
	 * <ul>
	 * <li>If the class is annotated as {@link OutputAllStatistics} or {@link OutputAllStepwiseStatistics}, all stepwise statistics identifiers are returned.</li>
	 * <li>Otherwise only the stepwise statistics identifiers of fields annotated as {@link Output} are returned.</li>
	 * </ul>
	 * 
	 * @return an array of statistics identifiers (names of fields) that should be output for stepwise statistics
	 */
	public String[] getStepwiseStatisticsIdentifiersToOutput()
	{
		// These annotations are not @Inherited, so only annotations on the concrete class itself
		// count.
		if (this.getClass().isAnnotationPresent(OutputAllStatistics.class) || this.getClass().isAnnotationPresent(OutputAllStepwiseStatistics.class))
			return stepwiseStatisticsIdentifiers;
		ArrayList<String> identifiers = new ArrayList<String>();
		for (String stepwiseIdentifier : stepwiseStatisticsIdentifiers)
		{
			try
			{
				// The field is looked up on the same class the identifiers came from.
				if (getClass().getDeclaredField(stepwiseIdentifier).isAnnotationPresent(Output.class))
				{
					identifiers.add(stepwiseIdentifier);
				}
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}
		return identifiers.toArray(new String[identifiers.size()]);
	}
	
	/**
	 * This method will respect {@link Output} annotations, {@link OutputAllStatistics} annotation and {@link OutputAllFinalStatistics} annotation.
	 * <ul>
	 * <li>If the class is annotated as {@link OutputAllStatistics} or {@link OutputAllFinalStatistics}, all final statistics identifiers are returned.</li>
	 * <li>Otherwise only the final statistics identifiers of fields annotated as {@link Output} are returned.</li>
	 * </ul>
	 * 
	 * @return an array of statistics identifiers (names of fields) that should be output for final statistics
	 */
	public String[] getFinalStatisticsIdentifiersToOutput()
	{
		if (this.getClass().isAnnotationPresent(OutputAllStatistics.class) || this.getClass().isAnnotationPresent(OutputAllFinalStatistics.class))
			return finalStatisticsIdentifiers;
		ArrayList<String> identifiers = new ArrayList<String>();
		for (String finalIdentifier : finalStatisticsIdentifiers)
		{
			try
			{
				if (getClass().getDeclaredField(finalIdentifier).isAnnotationPresent(Output.class))
				{
					identifiers.add(finalIdentifier);
				}
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}
		return identifiers.toArray(new String[identifiers.size()]);
	}
	
	protected static DoubleArrayList getAllAsDoubleArrayList(String property, ArrayList items)
	{
		return toDoubleArrayList(getAll(property, items));
	}
	
	protected static DoubleArrayList getAllAsDoubleArrayList(String property, ArrayList items, Filter filter)
	{
		return toDoubleArrayList(getAll(property, items, filter));
	}
	
	/**
	 * Returns null for a null list, or if any element is neither a Number nor a String. NaN values
	 * are dropped. A non-numeric String throws NumberFormatException.
	 */
	protected static DoubleArrayList toDoubleArrayList(ArrayList items)
	{
		if (items == null)
			return null;
		DoubleArrayList values = new DoubleArrayList();
		for (Object item : items)
		{
			double d;
			if (item instanceof Number)
			{
				d = ((Number) item).doubleValue();
			}
			else if (item instanceof String)
			{
				d = new Double((String) item);
			}
			else
			{
				return null;
			}
			if (!Double.isNaN(d))
				values.add(d);
		}
		return values;
	}
	
	/**
	 * Returns null as soon as any item has no public getter for the property, or its getter does
	 * not return a Number.
	 */
	protected static ArrayList getAll(String property, ArrayList items)
	{
		if (items == null)
			return null;
		ArrayList values = new ArrayList();
		for (Object item : items)
		{
			GetterSetterGetter gsg = new GetterSetterGetter(item);
			if (gsg == null)
				return null;
			Object value = gsg.get(property);
			if (!(value instanceof Number))
			{
				return null;
			}
			values.add(value);
		}
		return values;
	}
	
	protected static ArrayList getAll(String property, ArrayList items, Filter filter)
	{
		// Filter.filter copies the list first, so a null list throws here instead of returning
		// null.
		return getAll(property, Filter.filter(items, filter));
	}
	
	/**
	 * Runtime retention is required, because the output selection checks these annotations by
	 * reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface OutputAllStatistics
	{
		
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	public @interface OutputAllStepwiseStatistics
	{
		
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	public @interface OutputAllFinalStatistics
	{
		
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Output
	{
		
	}
}
