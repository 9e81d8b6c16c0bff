/*
 * Represents a directed, weighted network link that remembers the strength it started with, counts
 * its age and uses, and draws itself green, yellow or red by how much of that strength is left.
 */
package de.obmerex.usf.LandReclamationJess;

import java.awt.Color;

import uchicago.src.sim.gui.DrawableEdge;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.network.DefaultEdge;
import uchicago.src.sim.network.Node;

public class SandboxEdge extends DefaultEdge implements DrawableEdge {

	private double initStrength = 1;
	private int age = 0;
	private int timesUsed = 0;
	private double reliability;
	
	/**
	 * Leaves initStrength at 1 and strength at the DefaultEdge default.
	 */
	public SandboxEdge() {
	}

	public void resetStrength() {
		setStrength(initStrength);
	}
	
	/**
	 * Strength starts equal to the given initial strength; reliability starts at 1.
	 */
	public SandboxEdge(Node from, Node to, double strength) {
		super(from, to, "");
		this.initStrength = strength;
		resetStrength();
		reliability = 1.0;
	}
	
	/**
	 * Drops one unit per call with no lower bound, so strength can go negative.
	 */
	public void decay() {
		this.strength--;
	}
	
	public void age() {
		this.age++;
	}
	
	public void incTimesUsed() {
		this.timesUsed++;
	}

    
    private static final Color[] COLOR = {
    	Color.green, Color.yellow, Color.red
    	};

    /**
     * Thirds of the initial strength pick the colour; e.g. with an initial strength of 3, a
     * strength of at least 2 is green, at least 1 is yellow, and below 1 is red.
     */
    public void draw(SimGraphics g, int fromX, int toX, int fromY, int toY) {
    	if (strength >= initStrength/3.0*2.0) {
    		g.drawDirectedLink(COLOR[0], fromX, toX, fromY, toY);
    	} else if (strength >= initStrength/3.0) {
    		g.drawDirectedLink(COLOR[1], fromX, toX, fromY, toY);
    	} else {
    		g.drawDirectedLink(COLOR[2], fromX, toX, fromY, toY);
    	}
    }

    /**
     * Leaves the current strength unchanged and affects only colouring and the next resetStrength.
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

	public double getReliability() {
		return reliability;
	}

	public void setReliability(double reliability) {
		this.reliability = reliability;
	}


}
