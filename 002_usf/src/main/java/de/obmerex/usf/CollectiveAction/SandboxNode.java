/*
 * Ties one SandboxAgent into a directed network and grows, refreshes and prunes its outgoing
 * edges. meetRandom picks a partner weighted by in-degree, and introduceNeighbors links two of
 * this node's out-neighbours. Both end in makeEdgeTo, which either refreshes an existing edge or
 * adds a new SandboxEdge to both endpoints and to the model's edge list. decayEdges weakens each
 * outgoing edge, removes those at zero strength and counts them. The agent must be set before
 * makeEdgeTo or decayEdges runs, since both reach the model through it.
 */
package de.obmerex.usf.CollectiveAction;

import java.util.ArrayList;

import uchicago.src.collection.RangeMap;
import uchicago.src.sim.gui.RectNetworkItem;
import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.DefaultNode;
import uchicago.src.sim.network.Edge;
import uchicago.src.sim.util.Random;

public class SandboxNode extends DefaultDrawableNode {
	/**
	 * Cap on degrees, checked before any new edge is made; initEdgeStrength is the starting
	 * strength of each new edge.
	 */
	private int maxDegree = 100;
	private double initEdgeStrength = 100;

	public int getInOutDegree(){
		return getInDegree() + getOutDegree();
	}
	
	private static double halfDistance = 8.0;
	/**
	 * alpha is ln 2 / halfDistance, so getDistanceStrength halves every 8 units of distance: with
	 * beta 100, distance 8 gives 50 and distance 16 gives 25.
	 */
	private double beta = initEdgeStrength;
	private double alpha  = -Math.log(0.5)/halfDistance; 
	private int numEdgesRemoved = 0;
	
	private SandboxAgent agent;

	final static int acquaintaincesSemantics = 1;
	final static int coworkerSemantics = 2;
	final static int collActionSemantics = 3;
		
	private int semantics;
	
	public SandboxNode() {
		super();
	}

	public SandboxNode(SandboxAgent agent) {
		super();
		this.setAgent(agent);
	}

	/**
	 * Only this constructor places the drawable and sets the cap and strength. beta is assigned
	 * again because its field initializer ran with the default strength.
	 */
	public SandboxNode(int x, int y, SandboxAgent agent,
			int maxDegree, double initEdgStrength) {
		super();
		this.setAgent(agent);
		init(x, y);
		this.maxDegree = maxDegree;
		this.initEdgeStrength = initEdgStrength;
		beta = initEdgStrength;
		alpha  = -Math.log(0.5)/halfDistance; 
	}

	public void init(int x, int y) {
		RectNetworkItem rect = new RectNetworkItem(x, y);
		this.setDrawable(rect);
	}

	public SandboxAgent getAgent() {
		return agent;
	}

	public void setAgent(SandboxAgent agent) {
		this.agent = agent;
	}
	
	public double getDistanceStrength(SandboxAgent a, SandboxAgent b){
		return beta * Math.exp(-alpha*Space.getDistanceBetween(a, b));
	}
	
	/**
	 * Links both directions at once. If an edge to node exists, the edges between the two in
	 * either direction get their strength reset and false is returned. Otherwise both are added
	 * only when both out-degrees are under maxDegree. These edges are not put in the model's edge
	 * list.
	 */
	public boolean makeEdgeToFrom(DefaultNode node){
		boolean edgeConstructed = false;
		if(!node.equals(this)){
			if(hasEdgeTo(node)){
				ArrayList<SandboxEdge> outE  = new ArrayList<SandboxEdge>(this.getOutEdges());
				for(SandboxEdge e: outE){
					if(node.equals(e.getTo()))
						e.resetStrength();
				}
				outE  = new ArrayList<SandboxEdge>(node.getOutEdges());
				for(SandboxEdge e: outE){
					if(this.equals(e.getTo()))
						e.resetStrength();
				}
				return edgeConstructed;
			}
			if(getOutDegree() < maxDegree && node.getOutDegree() < maxDegree){
				double newEdgeStrength = initEdgeStrength;
				Edge edge = new SandboxEdge(this, node, newEdgeStrength);
				addOutEdge(edge);
				node.addInEdge(edge);
				Edge otherEdge = new SandboxEdge(node, this, newEdgeStrength);
				node.addOutEdge(otherEdge);
				addInEdge(otherEdge);
				edgeConstructed = true;
			}
		}
		return edgeConstructed;
	}
	
	/**
	 * A self-link is refused. An existing edge is refreshed (strength reset, use count raised) and
	 * gives false, so true means a new tie. The new tie also needs this out-degree and node's
	 * in-degree under maxDegree.
	 */
	public boolean makeEdgeTo(DefaultNode node){
		boolean edgeConstructed = false;
		if(!node.equals(this)){
			if(hasEdgeTo(node)){
				ArrayList<SandboxEdge> outE  = new ArrayList<SandboxEdge>(this.getOutEdges());
				for(SandboxEdge e: outE){
					if(node.equals(e.getTo())){
						e.resetStrength();
						e.incTimesUsed();
					}
				}
				return edgeConstructed;
			}
			if(getOutDegree() < maxDegree && node.getInDegree() < maxDegree){
				double newEdgeStrength = initEdgeStrength;
				SandboxEdge edge = new SandboxEdge(this, node, newEdgeStrength);
				edge.setTimesUsed(1);
				edge.setAge(0);
				addOutEdge(edge);
				node.addInEdge(edge);
				// decayEdges removes the edge from this same list once its strength reaches zero.
				agent.getModel().getEdgeList().add(edge);
				edgeConstructed = true;
			}
		}
		return edgeConstructed;
	}
	
	public void decayEdges(){
		numEdgesRemoved = 0;
		// Iterates a copy because removeOutEdge changes the node's edge collection inside the
		// loop.
		ArrayList<SandboxEdge> outE  = new ArrayList<SandboxEdge>(this.getOutEdges());
		for(SandboxEdge e: outE){
			e.decay();
			if(e.getStrength() <= 0.0){
				removeOutEdge(e);
				e.getTo().removeInEdge(e);
				this.agent.getModel().getEdgeList().remove(e);
				numEdgesRemoved++;
			}
		}
	}

	public void ageEdges(){
		ArrayList<SandboxEdge> outE  = new ArrayList<SandboxEdge>(this.getOutEdges());
		for(SandboxEdge e : outE)
			e.age();
	}
	
	public void resetEdgeStrenghts(){
		ArrayList<SandboxEdge> outE  = new ArrayList<SandboxEdge>(this.getOutEdges());
		for(SandboxEdge e : outE)
			e.resetStrength();		
	}
	
	public boolean meetRandom(ArrayList<SandboxNode> nodeList){
		boolean metNew = false;
		if(!nodeList.isEmpty()){
			// Roulette wheel by in-degree: a node with in-degree d owns d consecutive integers
			// from its start key. With in-degrees 2, 0 and 3, the keys are 0 and 2 and sumDegree
			// is 5. Draws 0-1 pick the first node and 2-4 the third.
			RangeMap map = new RangeMap();
			int sumDegree = 0;
			for(SandboxNode n: nodeList){
				int degree = n.getInDegree();
				if(degree > 0){
					map.put(sumDegree, n);
					sumDegree += degree;
				}	
			}
			SandboxNode rndNode;
			if(sumDegree > 0){
				// nextIntFromTo includes both bounds, so the draw ends at sumDegree - 1.
				rndNode = (SandboxNode)map.get(Random.uniform.nextIntFromTo(0, sumDegree - 1));
			}
			else{// if all of the nodes have zero in-degrees
				rndNode = nodeList.get(Random.uniform.nextIntFromTo(0, nodeList.size()-1));
			}
			// The reverse edge is tried whatever happens here. Only the forward edge sets the
			// return value. If this node was drawn, both calls refuse the self-link.
			if(makeEdgeTo(rndNode)){
				metNew = true;
			}
			rndNode.makeEdgeTo(this);
		}
		return metNew;
	}
	
	public boolean introduceNeighbors(){
		boolean edgeAdded = false;
		// get neighbors
		if(this.getOutDegree() > 1){
			SandboxNode jNode = (SandboxNode)getRandomNodeOut();
			SandboxNode kNode = (SandboxNode)getRandomNodeOut();
			while(jNode.equals(kNode)){
				kNode = (SandboxNode)getRandomNodeOut();
			}
			// if the edge from one to the other fails, the other direction is tried
			edgeAdded = jNode.makeEdgeTo(kNode) || kNode.makeEdgeTo(jNode);
		}
		return edgeAdded;
	}

	public int getMaxDegree() {
		return maxDegree;
	}

	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree;
	}
	
	public int getNumEdgesRemoved() {
		return numEdgesRemoved;
	}

	public void setNumEdgesRemoved(int numEdgesRemoved) {
		this.numEdgesRemoved = numEdgesRemoved;
	}

	public int getSemantics() {
		return semantics;
	}

	public void setSemantics(int semantics) {
		this.semantics = semantics;
	}

}
