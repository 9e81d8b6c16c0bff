package de.obmerex.usf.CollectiveAction;

/**
 * A cell of the world grid, in whole grid coordinates.
 */
public class Point {

	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
