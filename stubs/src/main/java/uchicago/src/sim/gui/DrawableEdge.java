// Stand-in for RePast 3's uchicago.src.sim.gui.DrawableEdge: an edge that draws itself between two
// points.
package uchicago.src.sim.gui;

public interface DrawableEdge {
	void draw(SimGraphics g, int fromX, int toX, int fromY, int toY);
}
