// Stand-in for RePast 3's uchicago.src.sim.gui.ColorMap: integer values mapped to colours.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class ColorMap {

	private final Map<Integer, Color> colors = new HashMap<>();

	public void mapColor(int value, Color color) {
		colors.put(value, color);
	}

	/** Red, green, blue and alpha from 0 to 1 (larger values are taken as 1). */
	public void mapColor(int value, double red, double green, double blue, double alpha) {
		colors.put(value, new Color(unit(red), unit(green), unit(blue), unit(alpha)));
	}

	private static float unit(double v) {
		return (float) Math.max(0, Math.min(1, v));
	}

	public Color getColor(int value) {
		return colors.get(value);
	}
}
