// Stand-in for RePast 3's uchicago.src.sim.gui.Object2DDisplay: draws the Drawables of a grid (or
// of a given list) at their cells.
package uchicago.src.sim.gui;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import uchicago.src.sim.space.Object2DGrid;

public class Object2DDisplay implements Displayable {

	private final Object2DGrid grid;
	private Collection objects;

	public Object2DDisplay(Object2DGrid grid) {
		this.grid = grid;
	}

	public void setObjectList(Collection objects) {
		this.objects = objects;
	}

	public void paint(SimGraphics g) {
		Collection list = objects;
		if (list == null) {
			list = new ArrayList();
			for (int x = 0; x < grid.getSizeX(); x++)
				for (int y = 0; y < grid.getSizeY(); y++)
					if (grid.getObjectAt(x, y) != null) list.add(grid.getObjectAt(x, y));
		}
		for (Object o : new ArrayList(list)) {
			if (!(o instanceof Drawable)) continue;
			Drawable d = (Drawable) o;
			g.setDrawingParameters(DisplayConstants.CELL_WIDTH, DisplayConstants.CELL_HEIGHT, 1);
			g.setDrawingCoordinates(d.getX() * DisplayConstants.CELL_WIDTH, d.getY() * DisplayConstants.CELL_HEIGHT, 0);
			d.draw(g);
		}
	}

	public Dimension getSize() {
		return new Dimension(grid.getSizeX() * DisplayConstants.CELL_WIDTH, grid.getSizeY() * DisplayConstants.CELL_HEIGHT);
	}
}
