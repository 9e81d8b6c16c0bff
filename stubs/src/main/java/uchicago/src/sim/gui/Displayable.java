// Stand-in for RePast 3's uchicago.src.sim.gui.Displayable: what a display surface paints.
package uchicago.src.sim.gui;

import java.awt.Dimension;

public interface Displayable {
	void paint(SimGraphics g);
	Dimension getSize();
}
