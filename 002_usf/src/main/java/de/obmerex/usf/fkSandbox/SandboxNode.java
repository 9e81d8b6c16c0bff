package de.obmerex.usf.fkSandbox;

import java.util.ArrayList;

import uchicago.src.sim.gui.RectNetworkItem;
import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.DefaultNode;
import uchicago.src.sim.network.Edge;

public class SandboxNode extends DefaultDrawableNode {
	int maxDegree;
	double initEdgeStrength;
	SandboxAgent agent;
	
	 
	public SandboxNode() {
		super();
	}

	public SandboxNode(SandboxAgent agent) {
		super();
		setAgent(agent);
	}
		
	public SandboxNode(int x, int y, SandboxAgent agent, int maxDegree, double initEdgeStrength) {
		super();
		setAgent(agent);
		init(x, y);
		this.maxDegree = maxDegree;
		this.initEdgeStrength = initEdgeStrength;
	}

	public void init(int x, int y) {
		RectNetworkItem rect = new RectNetworkItem(x, y);
		setDrawable(rect);
	}
	public SandboxAgent getAgent() {
	
		return agent;
	}
	public void setAgent(SandboxAgent agent) {
		this.agent = agent;
	}
	
	/**
	 * Links this node and node with a pair of directed edges, one each way. If an edge to node
	 * already exists, both directions are reset to their start strength and no new edge is added.
	 */
	public void makeEdgeToFrom(DefaultNode node) {
		if (hasEdgeTo(node))
		{
			// reset strength of the edge in both directions
			ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
			for(SandboxEdge e : outE) {
				if (node.equals(e.getTo()))
				{
					e.resetStrength();
				}
			}
			outE = new ArrayList<SandboxEdge>(node.getOutEdges());
			for(SandboxEdge e : outE) {
				if (this.equals(e.getTo()))
				{
					e.resetStrength();
				}
			}
		}
		else 
		{
			// there is no edge to the node, so we would have to make one.
			// Both nodes must still be below their maximum degree.
			if (   (getOutDegree() < maxDegree)
				&& (node.getOutDegree() < maxDegree))
			{
				// Both nodes are checked against this node's maxDegree. It stays 0 unless passed
				// in or set, so nodes built without it never gain new edges.
				Edge edge = new SandboxEdge(this, node, initEdgeStrength);
				addOutEdge(edge);
				node.addInEdge(edge);
				Edge otherEdge = new SandboxEdge(node, this, initEdgeStrength);
				node.addOutEdge(otherEdge);
				addInEdge(otherEdge);
			}
		}
	}

	public void decayEdges() {
		// Iterates over a copy because removeOutEdge changes this node's out-edge list during the
		// loop.
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
		for(SandboxEdge e : outE) {
			e.decay();
			// An edge whose strength has fallen to zero or below is dropped from this node's
			// out-edges and from its target's in-edges.
			if (e.getStrength() <= 0.0)
			{
				removeOutEdge(e);
				e.getTo().removeInEdge(e);
			}
		}
	}

	public void resetEdgeStrenghts() {
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
		outE.addAll(getInEdges());
		for (SandboxEdge e : outE) {
			e.resetStrength();
		}	
	}

	public void resetToEdgeStrenght(SandboxNode n) {
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
		for(SandboxEdge e : outE) {
			if (n.equals(e.getTo()))
			{
				e.resetStrength();
			}
		}
	}

	public int getMaxDegree() {
		return maxDegree;
	}
	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree;
	}
}
