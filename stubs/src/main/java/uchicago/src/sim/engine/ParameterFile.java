// Part of the RePast 3 stand-in: reads the subset of RePast's parameter files that the project
// uses ("runs: N" and "name { set: value }" blocks) and applies the values to a model's setters;
// reads a parameter through its getter for the control window.
package uchicago.src.sim.engine;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ParameterFile {

	int runs = 1;
	final Map<String, String> values = new LinkedHashMap<>();

	static ParameterFile read(String fileName) {
		ParameterFile pf = new ParameterFile();
		if (fileName == null || fileName.isEmpty()) return pf;
		String text;
		try {
			text = Files.readString(Path.of(fileName));
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read parameter file " + fileName, e);
		}
		text = text.replaceAll("(?m)#.*$", "");
		Matcher runs = Pattern.compile("runs\\s*:\\s*(\\d+)").matcher(text);
		if (runs.find()) pf.runs = Integer.parseInt(runs.group(1));
		Matcher block = Pattern.compile("(\\w+)\\s*\\{\\s*set\\w*\\s*:\\s*([^}]*?)\\s*}").matcher(text);
		while (block.find()) pf.values.put(block.group(1), block.group(2));
		return pf;
	}

	void apply(Object model) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			Method setter = findSetter(model.getClass(), e.getKey());
			try {
				setter.invoke(model, convert(e.getValue(), setter.getParameterTypes()[0]));
			} catch (ReflectiveOperationException ex) {
				throw new IllegalArgumentException("Cannot set " + e.getKey(), ex);
			}
		}
	}

	/** A parameter's value, read through its getter ("get" or "is" and the name, in any case). */
	static Object get(Object model, String name) {
		for (Method m : model.getClass().getMethods()) {
			if (m.getParameterCount() == 0 && (m.getName().equalsIgnoreCase("get" + name)
					|| m.getName().equalsIgnoreCase("is" + name))) {
				try {
					return m.invoke(model);
				} catch (ReflectiveOperationException ex) {
					throw new IllegalArgumentException("Cannot get " + name, ex);
				}
			}
		}
		throw new IllegalArgumentException("No getter for parameter " + name + " in " + model.getClass().getName());
	}

	private static Method findSetter(Class<?> c, String name) {
		for (Method m : c.getMethods()) {
			if (m.getName().equalsIgnoreCase("set" + name) && m.getParameterCount() == 1) return m;
		}
		throw new IllegalArgumentException("No setter for parameter " + name + " in " + c.getName());
	}

	private static Object convert(String v, Class<?> t) {
		if (t == int.class || t == Integer.class) return Integer.valueOf(v);
		if (t == long.class || t == Long.class) return Long.valueOf(v);
		if (t == double.class || t == Double.class) return Double.valueOf(v);
		if (t == float.class || t == Float.class) return Float.valueOf(v);
		if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(v);
		return v;
	}
}
