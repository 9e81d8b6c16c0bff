/*
 * Node of the simulated social network that wraps an Agent and manages its directed NetworkEdges.
 * It links to another node one way (makeEdgeTo) or both ways (makeEdgeToFrom), subject to
 * maxDegree out-edges, and renewing an existing link resets its strength instead of adding a
 * duplicate. Callers can decay edges, which removes those whose strength reaches zero, and age
 * them. Partners are picked uniformly, in proportion to in-degree, or among current
 * out-neighbours; NetworkFactory grows scale-free networks through meetRandom and
 * introduceNeighbors.
 */
package de.obmerex.usf.sonare.network;

import de.obmerex.usf.network.Node;
import de.obmerex.usf.sonare.Agent;

import java.util.ArrayList;

import uchicago.src.collection.RangeMap;
import uchicago.src.sim.engine.CustomProbeable;
import uchicago.src.sim.gui.RectNetworkItem;
import uchicago.src.sim.network.Edge;
import uchicago.src.sim.util.Random;

public class NetworkNode extends Node implements Comparable<NetworkNode>, CustomProbeable {
    
    private Agent agent;
    
    private String semantics;

    /**
     * Cap on out-degree, checked before any new edge is added.
     */
    private int maxDegree = 100;
    
    /**
     * Strength of every edge this node creates. With the default 2, an edge that is not renewed
     * survives one decayEdges call and is removed on the second.
     */
    private double initEdgeStrength = 2;
    
    /**
     * Counts removals from the latest decayEdges call only, because each call sets it back to
     * zero.
     */
    private int numEdgesRemoved = 0;
    
    /**
     * Sets no drawable, whereas the other constructors call init(0, 0).
     */
    public NetworkNode(){
    	
    }
    public NetworkNode( Agent agent, int maxDegree, double initEdgeStrength ) {
    	setAgent(agent);
        init( 0, 0 );
        
        this.maxDegree = maxDegree;
        this.initEdgeStrength = initEdgeStrength;
    }
    
    public NetworkNode( Agent agent, String semantics, int maxDegree, double initEdgeStrength ) {
        this( agent, maxDegree, initEdgeStrength );
        this.semantics = semantics;
    }
    
    /**
     * Replaces the drawable with a fixed-size rectangle at (x, y).
     */
    public void init( int x, int y ) {
        RectNetworkItem rect = new RectNetworkItem( x, y );
        setDrawable( rect );
        allowResizing( false );
    }
    
    /**
     * UI support for SimGraph
     */
    public String[] getProbedProperties() {
    	// Names match getAgent and the isPrintAgent/setPrintAgent pair below.
    	String[] probedProperties = {"Agent", "printAgent"};
    	return probedProperties;
    }
    
    /**
     * @return Returns the agent.
     */
    public Agent getAgent() {
        return agent;
    }
    /**
     * @param agent The agent to set.
     */
    public void setAgent(Agent agent) {
        this.agent = agent;
    }
    
    
    public String toString() {
        return agent.toString();
    }
    
    /**
     * Creates a pair of opposite edges, each at initEdgeStrength, and returns true only when the
     * pair is added. A self link returns false. If this node already links to node, edges in both
     * directions are reset to their initial strength and false is returned.
     */
    public boolean makeEdgeToFrom( NetworkNode node ) {
    	
    	boolean edgeConstructed = false;
    	
        if( !node.equals(this) ) { 
        	if(hasEdgeTo(node)) {       // reset edge strength if already existing
        		ArrayList<NetworkEdge> outE = new ArrayList<NetworkEdge>(getOutEdges());
        		
        		for(NetworkEdge e : outE){
        			if (node.equals(e.getTo())) {
        				e.resetStrength();
                    }
                }
        		outE = new ArrayList<NetworkEdge>(node.getOutEdges());
        		
        		for(NetworkEdge e : outE){
        			if (this.equals(e.getTo())) {
        				e.resetStrength();
                    }
                }
        		return edgeConstructed;
        	}
	        
        	// Both ends are checked because each gets a new out-edge. With maxDegree 100, either
        	// node already at 100 out-edges blocks the pair.
        	if (getOutDegree() < maxDegree && node.getOutDegree()< maxDegree) {
	            double newEdgeStrength = initEdgeStrength;
	            
	            // Each edge is registered in the source's out list and the target's in list, so
	            // both nodes see it.
	            Edge edge = new NetworkEdge(this, node, newEdgeStrength);
	            addOutEdge( edge );
	            node.addInEdge( edge );
	            
	            Edge otherEdge = new NetworkEdge(node, this, newEdgeStrength);
	            node.addOutEdge(otherEdge);
	            this.addInEdge(otherEdge);
	            
	            edgeConstructed = true;
        	}
        }
        return edgeConstructed;
    }
    
    /**
     * One-way variant. Renewing an existing link resets its strength and counts one more use. A
     * new edge starts with one use and age 0, and only this node's out-degree is checked against
     * maxDegree.
     */
    public boolean makeEdgeTo( NetworkNode node ) {
    	
    	boolean edgeConstructed = false;
    	
        if( !node.equals(this) ) {          
        	if(hasEdgeTo(node)) {       // reset edge strength if already existing
        		ArrayList<NetworkEdge> outE = new ArrayList<NetworkEdge>(getOutEdges());
        		for(NetworkEdge e : outE){
        			if (node.equals(e.getTo())) {
        				e.resetStrength();
        				e.incTimesUsed();
                    }
                }
        		return edgeConstructed;
        	}
        	if (getOutDegree() < maxDegree){
        	
	            double newEdgeStrength = initEdgeStrength;
	            
	            NetworkEdge edge = new NetworkEdge( this, node, newEdgeStrength );
	            edge.setTimesUsed(1);
	        	edge.setAge(0);
	            addOutEdge( edge );
	            node.addInEdge( edge );
	            
	            edgeConstructed = true;
        	}
        }
        return edgeConstructed;
    }
    
    /**
     * Remove edges to and from a node
     * @param node
     */
    public void removeEdgesToFrom(NetworkNode node) {
    	removeEdgesTo(node);
    	removeEdgesFrom(node);
    }
    
    /**
     * Clears both sides: this node's out-list through the superclass, then node's in-list through
     * its removeEdgesFrom, which calls back here. The hasEdge checks end the calls once nothing is
     * left to remove.
     */
    public void removeEdgesTo(NetworkNode node) {
        if (hasEdgeTo(node)) {
            super.removeEdgesTo(node);
        }
        if (node.hasEdgeFrom(this)) {
            node.removeEdgesFrom(this);
        }
    }

    /**
     * Remove edges to this node from another one
     */
    public void removeEdgesFrom( NetworkNode node ) {
        if (hasEdgeFrom(node)) {
            super.removeEdgesFrom(node);
        }
        if (node.hasEdgeTo(this)) {
            node.removeEdgesTo(this);
        }
    }
    
    /**
     * Decay edges of a node and remove them if their strength is 0
     */
    public void decayEdges() {
    	numEdgesRemoved = 0;
    	
    	// Iterates over a copy because removeOutEdge changes the out-edge list during the loop.
    	ArrayList<NetworkEdge> outE = new ArrayList<NetworkEdge>(getOutEdges()); 
    	for(NetworkEdge e : outE){
        	e.decay();
        	if (e.getStrength() <= 0) {
        		removeOutEdge(e);
        		// The target's in-list is updated too, so the edge vanishes from both nodes.
        		e.getTo().removeInEdge(e);
        		numEdgesRemoved++;
        	}
        }
    }
    
    /**
     * Age edges of a node = increase their age by one
     */
    public void ageEdges() {
    	ArrayList<NetworkEdge> outE = new ArrayList<NetworkEdge>(getOutEdges());
    	for(NetworkEdge e : outE){
        	e.age();
        }
    }
    
    /**
     * Reset edge strengths to the initial one
     */
    public void resetEdgeStrenghts() {
    	ArrayList<NetworkEdge> outE = new ArrayList<NetworkEdge>(getOutEdges());
    	for(NetworkEdge e : outE){
        	e.resetStrength();
        }
    }
    
    /**
     * Picks a partner with probability proportional to in-degree. Nodes with in-edges are keyed by
     * their cumulative offset: in-degrees 3, 0, 1 give keys 0 and 3, so draws 0–2 pick the first
     * node and draw 3 the third. If no node has in-edges, the pick is uniform. An empty list
     * returns false.
     */
    public boolean meetRandomScaleFree(ArrayList<NetworkNode> nodeList) {
    	
    	boolean metNew = false; 
    	
    	if (!nodeList.isEmpty()) {
    		NetworkNode rndNode;
    		
    		RangeMap map = new RangeMap();
    		int sumDegree = 0;
    		
    		for (NetworkNode n : nodeList) {
    			int degree = n.getInDegree();
    			
    			if (degree > 0) {
    				map.put(sumDegree, n);
    				sumDegree += degree;
    			}
    		}
    		
    		if (sumDegree > 0) {
    			rndNode = (NetworkNode)map.get(Random.uniform.nextIntFromTo(0, sumDegree - 1));
    		}
    		else {
    			rndNode = nodeList.get(Random.uniform.nextIntFromTo(0, nodeList.size()-1));
    		}
    		
    		// Only the forward edge decides the result; the reverse link is attempted regardless.
    		// It fails if the drawn node is this one.
    		if (makeEdgeTo(rndNode))
    			metNew = true;
    		
    		rndNode.makeEdgeTo(this);
    		
    	}
    	return metNew;
    }
    
    /**
     * Redraws until the node differs from this one, so the list must hold another node. It then
     * links both ways.
     */
    public void meetRandom(ArrayList list) {
        int index = Random.uniform.nextIntFromTo(0, list.size() - 1);
        NetworkNode node = (NetworkNode)list.get(index);
        
        while( this.equals(node) ) {
            index = Random.uniform.nextIntFromTo(0, list.size() - 1);
            node = (NetworkNode)list.get(index);
        }
        
        makeEdgeToFrom(node);
    }
    
    /**
     * Links two distinct out-neighbours of this node in both directions, redrawing until they
     * differ; this needs at least two out-edges.
     */
    public void introduceNeighbors() {
        if( getOutDegree() > 1 ) {
            NetworkNode jNode = (NetworkNode)getRandomNodeOut();
            
            NetworkNode kNode = (NetworkNode)getRandomNodeOut();
            while( jNode.equals(kNode) )
                kNode = (NetworkNode)getRandomNodeOut();
            
            jNode.makeEdgeToFrom( kNode );
        }
    }
    
    /**
     * Number of incoming and outgoing edges of this node
     */
    public int getInOutDegree() {
        return getInDegree() + getOutDegree();
    }

	public int getMaxDegree(){
		return this.maxDegree;
	}
	
	public void setMaxDegree(int maxDegree){
		this.maxDegree = maxDegree;
	}

	public int getNumEdgesRemoved() {
		return numEdgesRemoved;
	}

	public String getSemantics() {
		return semantics;
	}

	public void setSemantics(String semantics) {
		this.semantics = semantics;
	}
	
	/**
	 * Orders nodes by ascending agent id: ids 3 and 7 give -4.
	 */
	public int compareTo(NetworkNode nn) {
		return (agent.getId() - nn.getAgent().getId());
	}

	/**
	 * UI support for SimGraph
	 */
	public boolean isPrintAgent() {
		return (agent.isPrint());
	}

	/**
	 * UI support for SimGraph
	 */
	public void setPrintAgent(boolean printAgent) {
		this.agent.setPrint(printAgent);
	}
    
}
