// Stand-in for RePast 3's uchicago.src.sim.gui.Network2DDisplay: draws a layout's nodes and their
// out-edges through the project's own draw methods, at the positions the layout gives.
package uchicago.src.sim.gui;

import java.awt.Dimension;
import java.util.ArrayList;

import uchicago.src.sim.network.Edge;
import uchicago.src.sim.network.Node;

public class Network2DDisplay implements Displayable {

	private final AbstractGraphLayout layout;

	public Network2DDisplay(AbstractGraphLayout layout) {
		this.layout = layout;
	}

	public void paint(SimGraphics g) {
		int w = DisplayConstants.CELL_WIDTH / 2, h = DisplayConstants.CELL_HEIGHT / 2;
		g.setDrawingParameters(DisplayConstants.CELL_WIDTH, DisplayConstants.CELL_HEIGHT, 1);
		ArrayList nodes = new ArrayList(layout.getNodeList());
		for (Object o : nodes) {
			for (Object e : new ArrayList(((Node) o).getOutEdges())) {
				Drawable from = (Drawable) ((Edge) e).getFrom(), to = (Drawable) ((Edge) e).getTo();
				if (e instanceof DrawableEdge) {
					((DrawableEdge) e).draw(g, from.getX() + w, to.getX() + w, from.getY() + h, to.getY() + h);
				}
			}
		}
		for (Object o : nodes) {
			Drawable d = (Drawable) o;
			g.setDrawingCoordinates(d.getX(), d.getY(), 0);
			d.draw(g);
		}
	}

	public Dimension getSize() {
		return new Dimension(layout.getWidth() + 20, layout.getHeight() + 20);
	}
}
