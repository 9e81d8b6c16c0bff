// Stand-in for RePast 3's uchicago.src.sim.gui.SimGraphics: the drawing calls of the project's
// draw methods, on a Graphics2D, at the cell that the display sets before each call.
package uchicago.src.sim.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class SimGraphics {

	private Graphics2D g;
	private int x, y, width = DisplayConstants.CELL_WIDTH, height = DisplayConstants.CELL_HEIGHT;

	public void setGraphics(Graphics2D g) {
		this.g = g;
	}

	public void setDrawingCoordinates(float x, float y, float z) {
		this.x = (int) x;
		this.y = (int) y;
	}

	public void setDrawingParameters(int width, int height, int depth) {
		this.width = width;
		this.height = height;
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	public void drawFastRoundRect(Color c) {
		g.setColor(c);
		g.fillRoundRect(x, y, width, height, width / 2, height / 2);
	}

	public void drawFastRect(Color c) {
		g.setColor(c);
		g.fillRect(x, y, width, height);
	}

	public void drawHollowFastRect(Color c) {
		g.setColor(c);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public void drawString(String text, Color c) {
		g.setColor(c);
		g.drawString(text, x, y + g.getFontMetrics().getAscent());
	}

	public void drawStringInRect(Color rectColor, Color textColor, String text) {
		FontMetrics fm = g.getFontMetrics();
		int w = Math.max(width, fm.stringWidth(text) + 4);
		g.setColor(rectColor);
		g.fillRect(x, y, w, height);
		g.setColor(textColor);
		g.drawString(text, x + 2, y + (height + fm.getAscent()) / 2 - 1);
	}

	public void drawLink(Color c, int fromX, int toX, int fromY, int toY) {
		g.setColor(c);
		g.drawLine(fromX, fromY, toX, toY);
	}

	/** A line with an arrow head at its end. */
	public void drawDirectedLink(Color c, int fromX, int toX, int fromY, int toY) {
		drawLink(c, fromX, toX, fromY, toY);
		double angle = Math.atan2(toY - fromY, toX - fromX);
		for (double side : new double[] {-0.4, 0.4}) {
			g.drawLine(toX, toY, (int) (toX - 7 * Math.cos(angle + side)),
					(int) (toY - 7 * Math.sin(angle + side)));
		}
	}

}
