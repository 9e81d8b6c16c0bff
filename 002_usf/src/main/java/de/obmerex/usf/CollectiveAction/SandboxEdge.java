package de.obmerex.usf.CollectiveAction;

import java.awt.Color;

import uchicago.src.sim.gui.DrawableEdge;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.network.DefaultEdge;
import uchicago.src.sim.network.Node;

/*
 * Edge class extends the DefaultEdge class from the repast source code.
 * This class is extended by a draw method.
 */

// edges have a strength that decays and that can be reset to its initial value

public class SandboxEdge extends DefaultEdge implements DrawableEdge {

	private double initStrength;
	private int age;
	private int timesUsed;

	public SandboxEdge() {
		super();
		initStrength = 1;
		age = 0;
		timesUsed = 0;
	}

	public void resetStrength() {
		setStrength(initStrength);
	}

	/**
	 * The edge starts at the given strength. The default of 1 is overwritten right after.
	 */
	public SandboxEdge(Node from, Node to, double strength) {
		super(from, to, "");

		initStrength = 1;
		age = 0;
		timesUsed = 0;
		initStrength = strength;
		resetStrength();

	}

	/**
	 * Lowers strength by one per call with no lower bound, so it can go below zero and then draws
	 * red.
	 */
	public void decay() {
		strength--;
	}

	public void age() {
		age++;
	}

	public void incTimesUsed() {
		timesUsed++;
	}

	private static final Color[] COLOR = { Color.green, Color.yellow, Color.red };

	/*
	 * Draws the link as a directed link, coloured by its current strength
	 * relative to the initial strength.
	 */
	public void draw(SimGraphics g, int fromX, int toX, int fromY, int toY) {
		// With an initial strength of 60, strength 40 or more draws green, 20 to 39 yellow, and
		// below 20 red.
		if (strength >= initStrength / 3 * 2)
			g.drawDirectedLink(COLOR[0], fromX, toX, fromY, toY);
		else if (strength >= initStrength / 3)
			g.drawDirectedLink(COLOR[1], fromX, toX, fromY, toY);
		else
			g.drawDirectedLink(COLOR[2], fromX, toX, fromY, toY);

	}

	/**
	 * Only the value used by later resets and drawing changes; the current strength stays as it
	 * is.
	 */
	public void setInitStrength(double initStrength) {
		this.initStrength = initStrength;
	}

	public double getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public double getTimesUsed() {
		return timesUsed;
	}

	public void setTimesUsed(int timesUsed) {
		this.timesUsed = timesUsed;
	}

}
