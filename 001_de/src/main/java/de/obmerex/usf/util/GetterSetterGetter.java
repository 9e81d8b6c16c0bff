/*
 * Reads and writes bean-style properties on one object by reflection: each public accessor hands a
 * property name to call, which builds the accessor name and invokes the matching public method,
 * giving null when none matches or the invocation throws.
 */
package de.obmerex.usf.util;

import java.lang.reflect.Method;

public class GetterSetterGetter
{
	private Object instance;
	private Method[] allMethods;
	
	public GetterSetterGetter(Object instance)
	{
		this.instance = instance;
		allMethods = instance.getClass().getMethods();
	}
	
	private enum MethodType
	{
		GET, SET, GETMIN, GETMAX;
	}
	
	private Object call(String parameterName, MethodType methodType, Object[] argumentValues)
	{
		// Only the first letter is upper-cased, so "overallMean" becomes "OverallMean" and is
		// looked up as getOverallMean or isOverallMean.
		String suffix = parameterName.toUpperCase().charAt(0) + parameterName.substring(1);
		String methodName = "";
		String altMethodName = "";
		switch (methodType)
		{
		case GET:
			methodName = "get" + suffix;
			altMethodName = "is" + suffix;
			break;
		case SET:
			methodName = "set" + suffix;
			break;
		case GETMIN:
			methodName = "getMin" + suffix;
			break;
		case GETMAX:
			methodName = "getMax" + suffix;
			break;
		}
		
		Method method = null;
		// Methods are matched by name alone, with no check of parameter types, so when several
		// share the name the last one in the array wins.
		for (Method element : allMethods)
		{
			if (element.getName().equals(methodName))
			{
				method = element;
			}
			else if (element.getName().equals(altMethodName))
			{
				method = element;
			}
		}
		if (method == null || instance == null)
			return null;
		else
		{
			try
			{
				return method.invoke(instance, argumentValues);
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
	
	public Object get(String parameterName)
	{
		return call(parameterName, MethodType.GET, null);
	}
	
	public Object set(String parameterName, Object[] values)
	{
		return call(parameterName, MethodType.SET, values);
	}
	
	public Object getMin(String parameterName)
	{
		return call(parameterName, MethodType.GETMIN, null);
	}
	
	public Object getMax(String parameterName)
	{
		return call(parameterName, MethodType.GETMAX, null);
	}
}
