package de.obmerex.usf.LandReclamationJess;

/**
 * A cell of the world grid, in whole grid coordinates (the same as CollectiveAction's).
 */
public class Point extends de.obmerex.usf.CollectiveAction.Point {

	public Point(int x, int y) {
		super(x, y);
	}
}
