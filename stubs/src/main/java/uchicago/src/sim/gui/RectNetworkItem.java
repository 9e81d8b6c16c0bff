// Stand-in for RePast 3's uchicago.src.sim.gui.RectNetworkItem: a node's position and its drawing
// as a filled rectangle.
package uchicago.src.sim.gui;

import java.awt.Color;

public class RectNetworkItem {

	private double x, y;
	private Color color = Color.red;
	private boolean resizing = true;
	private int width = DisplayConstants.CELL_WIDTH, height = DisplayConstants.CELL_HEIGHT;

	public RectNetworkItem(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void allowResizing(boolean resizing) {
		this.resizing = resizing;
	}

	public void draw(SimGraphics g) {
		g.setDrawingParameters(width, height, 1);
		g.drawFastRect(color);
	}
}
