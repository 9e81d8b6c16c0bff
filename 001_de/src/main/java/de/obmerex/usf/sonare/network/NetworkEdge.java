/*
 * Directed, drawable edge that NetworkNode creates, renews and deletes. Its strength starts at an
 * initial value, falls by one per decay call and can be reset to that value when a link is
 * renewed. It also keeps counters for age and use, a reliability and an optional message.
 */
package de.obmerex.usf.sonare.network;

import java.awt.Color;
import java.awt.Font;

import uchicago.src.sim.gui.DrawableEdge;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.network.DefaultEdge;
import uchicago.src.sim.network.Node;

public class NetworkEdge extends DefaultEdge implements DrawableEdge {
	
	private double initStrength = 1;
	    
	private int age = 0;
    private int timesUsed = 0;
    
	private double reliability;
    
	/** optional message on the edge */
	private Message message;
   
    /**
     * Leaves reliability at 0 and initStrength at 1, and sets no strength, unlike the
     * three-argument constructor.
     */
    public NetworkEdge(){
    	
    }
    
    public void resetStrength() {
    	setStrength(initStrength);
    }
    
    public NetworkEdge(Node from, Node to, double strength) {
        super(from, to, "");
        this.initStrength = strength;
        // Runs after initStrength is assigned, so the edge starts at the given strength rather
        // than the default 1.
        resetStrength();
        
        this.reliability = 1.0;
    }
    
    public void decay() {
    	// Lowers the inherited strength by one per call. From 2, two calls reach 0, and
    	// NetworkNode.decayEdges then removes the edge.
    	strength--;
    }
    
    public void age() {
    	age++;
    }
    
    public void incTimesUsed() {
    	timesUsed ++;
    }
    
    private static final Color[] COLOR = { Color.green, Color.yellow, Color.red };
    
    public void draw(SimGraphics g, int fromX, int toX, int fromY, int toY) {
        // Puts the label one sixth of the way from the target back toward the source. With fromX=0
        // and toX=60, dx = 60 + (0-60)/6 = 50.
        int dx = toX + (fromX - toX) / 6;
        int dy = toY + (fromY - toY) / 6;
        g.setDrawingCoordinates(dx, dy, 0);
        g.setFont(new Font("Arial", Font.PLAIN, 16));

        g.drawString(getLabel(), COLOR[0]);
        g.drawDirectedLink(COLOR[0], fromX, toX, fromY, toY);
        

    }

	/**
	 * Only affects later resetStrength calls, not the current strength.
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
	
	public Message getMessage() {
		return message;
	}
	
	public void setMessage(Message message) {
		this.message = message;
	}
	
	public void clearMessage(){
		this.message = null;
	}
	
}
