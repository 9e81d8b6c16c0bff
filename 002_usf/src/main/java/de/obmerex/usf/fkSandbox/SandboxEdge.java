package de.obmerex.usf.fkSandbox;

import java.awt.Color;

import uchicago.src.sim.gui.DrawableEdge;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.network.DefaultEdge;
import uchicago.src.sim.network.Node;

/**
 * Implementation of a directed edge in the social and strategy networks.
 * The strength of the edge decays over time and determines the color in which
 * the edge is drawn.
 * 
 */
public class SandboxEdge extends DefaultEdge implements DrawableEdge {
	
	/**
	 *  The initial strength of the edge; resetStrength() sets the strength back to this value
	 */
	private double initStrength;

	/**
	 * Resets the strength of the edge to initStrength
	 */
	public void resetStrength() {	 
		setStrength(initStrength);
	}
	
	/**
	 * Constructor that sets the strength of the edge to be equal to the initStrength value  
	 * @param from - sets from
	 * @param to   - sets to
	 * @param strength - sets the strength of the edge
	 */
	public SandboxEdge(Node from, Node to, double strength) {
	    super(from, to, "");
	    initStrength = strength;      
	    // initStrength must be set before resetStrength, which copies it into the strength.
	    resetStrength();
	}    // Constructor 

	/**
	 * One default constructor
	 */
	public SandboxEdge() {
	    // initStrength stays 0 here, so draw shows every nonnegative strength as green.
	    super();
	}   // Constructor

	/**
	 * The edge's strength gradually decays. Decreases the strength by 1 as long as it is at least 1
	 */
	public void decay() {
	   // Strength only drops while it is at least 1, so decay never takes it below 0: 2.5 becomes
	   // 1.5, then 0.5, then stays.
	   if (strength >= 1.0) strength-= 1.0;
	}

	private static final Color COLOR[] = {Color.green, Color.yellow, Color.red};

	/*
	 * Draws the edge green, yellow or red depending on its strength relative to initStrength
	 */
	public void draw(SimGraphics g, int fromX, int toX, int fromY, int toY) {
	    // Thirds of initStrength pick the color. With initStrength 9, strength of 6 or more is
	    // green, 3 up to below 6 is yellow, and below 3 is red.
	    if (strength >= initStrength / 3.0 * 2)
		g.drawDirectedLink(COLOR[0], fromX, toX, fromY, toY);
	    else if (strength >= initStrength / 3.0)
		g.drawDirectedLink(COLOR[1], fromX, toX, fromY, toY);
	    else
		g.drawDirectedLink(COLOR[2], fromX, toX, fromY, toY);
	}

	
	/** 
	 * A setter
	 * @param initStrength sets the initial strength
	 */
	public void setInitStrength(double initStrength) {
		// The current strength stays unchanged until resetStrength is called.
		this.initStrength = initStrength;
	}

}   // End SandboxEdge
