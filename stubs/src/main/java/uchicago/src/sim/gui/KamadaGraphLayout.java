// Stand-in for RePast 3's uchicago.src.sim.gui.KamadaGraphLayout: a Kamada-Kawai layout, handed on
// to JUNG's KKLayout.
package uchicago.src.sim.gui;

import java.util.List;

import edu.uci.ics.jung.algorithms.layout.KKLayout;

public class KamadaGraphLayout extends AbstractGraphLayout {

	public KamadaGraphLayout(List nodeList, int width, int height, DisplaySurface surface, int updateEveryN) {
		super(nodeList, width, height);
	}

	public void updateLayout() {
		if (update) placeWith(new KKLayout<>(toGraph()));
	}
}
