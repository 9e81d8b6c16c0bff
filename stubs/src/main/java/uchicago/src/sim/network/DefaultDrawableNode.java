// Stand-in for RePast 3's uchicago.src.sim.network.DefaultDrawableNode: a node that draws itself
// through its drawable item, at that item's position.
package uchicago.src.sim.network;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.RectNetworkItem;
import uchicago.src.sim.gui.SimGraphics;

public class DefaultDrawableNode extends DefaultNode implements Drawable {

	protected RectNetworkItem item = new RectNetworkItem(0, 0);

	public DefaultDrawableNode() {
	}

	public void setDrawable(RectNetworkItem item) {
		this.item = item;
	}

	public void allowResizing(boolean allow) {
		item.allowResizing(allow);
	}

	public void draw(SimGraphics g) {
		item.draw(g);
	}

	public int getX() {
		return (int) item.getX();
	}

	public int getY() {
		return (int) item.getY();
	}

	public void setX(double x) {
		item.setX(x);
	}

	public void setY(double y) {
		item.setY(y);
	}

	public void setWidth(int width) {
		item.setWidth(width);
	}

	public void setHeight(int height) {
		item.setHeight(height);
	}

	public void setColor(java.awt.Color color) {
		item.setColor(color);
	}
}
