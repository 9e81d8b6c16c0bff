// Stand-in for RePast 3's uchicago.src.sim.gui.Drawable: an object that draws itself at its cell.
package uchicago.src.sim.gui;

public interface Drawable {
	void draw(SimGraphics g);
	int getX();
	int getY();
}
