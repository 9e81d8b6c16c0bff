// Stand-in for RePast 3's uchicago.src.sim.gui.FruchGraphLayout: a Fruchterman-Reingold layout,
// handed on to JUNG's FRLayout.
package uchicago.src.sim.gui;

import java.util.List;

import edu.uci.ics.jung.algorithms.layout.FRLayout;

public class FruchGraphLayout extends AbstractGraphLayout {

	public FruchGraphLayout(List nodeList, int width, int height, DisplaySurface surface, int updateEveryN) {
		super(nodeList, width, height);
	}

	public void updateLayout() {
		if (update) placeWith(new FRLayout<>(toGraph()));
	}
}
