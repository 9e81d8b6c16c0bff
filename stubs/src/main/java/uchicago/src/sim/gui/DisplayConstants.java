// Stand-in for RePast 3's uchicago.src.sim.gui.DisplayConstants: the cell size in pixels.
package uchicago.src.sim.gui;

public class DisplayConstants {
	public static int CELL_WIDTH = 6;
	public static int CELL_HEIGHT = 6;
	public static int CELL_DEPTH = 6;
}
