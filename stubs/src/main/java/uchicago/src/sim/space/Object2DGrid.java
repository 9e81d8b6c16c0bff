// Stand-in for RePast 3's uchicago.src.sim.space.Object2DGrid: a bounded grid of objects.
package uchicago.src.sim.space;

import java.util.Vector;

public class Object2DGrid {

	private final Object[][] cells;

	public Object2DGrid(int xSize, int ySize) {
		cells = new Object[xSize][ySize];
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells[0].length;
	}

	public Object getObjectAt(int x, int y) {
		return cells[x][y];
	}

	public void putObjectAt(int x, int y, Object o) {
		cells[x][y] = o;
	}

	/** The objects within xExtent and yExtent of (x, y), inside the grid, row by row. */
	public Vector getMooreNeighbors(int x, int y, int xExtent, int yExtent, boolean includeOrigin) {
		Vector v = new Vector();
		for (int j = Math.max(0, y - yExtent); j <= Math.min(getSizeY() - 1, y + yExtent); j++) {
			for (int i = Math.max(0, x - xExtent); i <= Math.min(getSizeX() - 1, x + xExtent); i++) {
				if ((i != x || j != y || includeOrigin) && cells[i][j] != null) v.add(cells[i][j]);
			}
		}
		return v;
	}
}
