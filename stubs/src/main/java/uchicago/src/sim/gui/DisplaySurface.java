// Stand-in for RePast 3's uchicago.src.sim.gui.DisplaySurface: a window that paints its
// displayables in the order added, repainted by updateDisplay(). Nothing is shown when headless.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

import uchicago.src.sim.engine.SimEventListener;
import uchicago.src.sim.engine.SimModelImpl;

public class DisplaySurface extends JComponent implements SimEventListener {

	private final String title;
	private final List<Displayable> displayables = new ArrayList<>();
	private final SimGraphics simGraphics = new SimGraphics();
	private JFrame frame;

	/** The surface's window as its callers use it; without a display there is none to pack. */
	public final class Frame {
		public void pack() {
			if (frame != null) frame.pack();
		}
	}

	public DisplaySurface(SimModelImpl model, String title) {
		this.title = title;
		setBackground(Color.white);
		setOpaque(true);
	}

	/**
	 * The name is ignored in this stub, unlike RePast, where a display added with a name is listed
	 * under that name in the surface's View menu so it can be shown or hidden.
	 */
	public void addDisplayable(Displayable d, String name) {
		displayables.add(d);
	}

	public void addDisplayableProbeable(Displayable d, String name) {
		addDisplayable(d, name);
	}

	public void addZoomable(Displayable d) {
	}

	public Dimension getDefaultSize() {
		int w = 100, h = 100;
		for (Displayable d : displayables) {
			w = Math.max(w, d.getSize().width);
			h = Math.max(h, d.getSize().height);
		}
		return new Dimension(w, h);
	}

	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : getDefaultSize();
	}

	public void setSize(Dimension d) {
		super.setSize(d);
		setPreferredSize(d);
	}

	public void componentResized(ComponentEvent e) {
		revalidate();
	}

	public Frame getFrame() {
		return new Frame();
	}

	public void display() {
		// With no display available this stub returns without opening a window, whereas Swing's
		// JFrame constructor, which a RePast surface needs to show itself, throws a
		// HeadlessException there.
		if (GraphicsEnvironment.isHeadless()) return;
		if (frame == null) {
			frame = new JFrame(title);
			frame.add(this);
		}
		frame.pack();
		frame.setVisible(true);
	}

	public void updateDisplay() {
		if (frame != null) repaint();
	}

	public void dispose() {
		if (frame != null) frame.dispose();
		frame = null;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		simGraphics.setGraphics((Graphics2D) g);
		for (Displayable d : new ArrayList<>(displayables)) d.paint(simGraphics);
	}

	public void simEventPerformed(String event) {
		if (event.equals("end")) updateDisplay();
	}
}
