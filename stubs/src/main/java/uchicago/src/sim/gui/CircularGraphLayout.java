// Stand-in for RePast 3's uchicago.src.sim.gui.CircularGraphLayout: the nodes evenly on a circle.
package uchicago.src.sim.gui;

import java.util.List;

import uchicago.src.sim.network.DefaultDrawableNode;

public class CircularGraphLayout extends AbstractGraphLayout {

	public CircularGraphLayout(List nodeList, int width, int height) {
		super(nodeList, width, height);
	}

	public void updateLayout() {
		if (!update) return;
		double r = Math.min(width, height) / 2.0 - DisplayConstants.CELL_WIDTH;
		for (int i = 0; i < nodeList.size(); i++) {
			double a = 2 * Math.PI * i / nodeList.size();
			DefaultDrawableNode node = (DefaultDrawableNode) nodeList.get(i);
			node.setX(width / 2.0 + r * Math.cos(a) - DisplayConstants.CELL_WIDTH / 2.0);
			node.setY(height / 2.0 + r * Math.sin(a) - DisplayConstants.CELL_HEIGHT / 2.0);
		}
	}
}
