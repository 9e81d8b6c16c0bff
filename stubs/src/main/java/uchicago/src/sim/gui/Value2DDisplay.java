// Stand-in for RePast 3's uchicago.src.sim.gui.Value2DDisplay: grid cells filled with the colour
// that a ColorMap gives their integer values.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Dimension;

import uchicago.src.sim.space.Object2DGrid;

public class Value2DDisplay implements Displayable {

	private final Object2DGrid grid;
	private final ColorMap map;

	public Value2DDisplay(Object2DGrid grid, ColorMap map) {
		this.grid = grid;
		this.map = map;
	}

	public void paint(SimGraphics g) {
		g.setDrawingParameters(DisplayConstants.CELL_WIDTH, DisplayConstants.CELL_HEIGHT, 1);
		for (int x = 0; x < grid.getSizeX(); x++) {
			for (int y = 0; y < grid.getSizeY(); y++) {
				Object v = grid.getObjectAt(x, y);
				Color c = v instanceof Number ? map.getColor(((Number) v).intValue()) : null;
				if (c == null) continue;
				g.setDrawingCoordinates(x * DisplayConstants.CELL_WIDTH, y * DisplayConstants.CELL_HEIGHT, 0);
				g.drawFastRect(c);
			}
		}
	}

	public Dimension getSize() {
		return new Dimension(grid.getSizeX() * DisplayConstants.CELL_WIDTH, grid.getSizeY() * DisplayConstants.CELL_HEIGHT);
	}
}
